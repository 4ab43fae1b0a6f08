/*
 * Uploads one document into a backend folder and reports the result as a row. run checks the
 * upload feature and picks the content from the connection properties. It posts that content as a
 * multipart file part to the folder's file endpoint, then sets Success and Details and commits the
 * row. A failed send is recorded rather than thrown, but a missing feature, a file that cannot be
 * opened or missing content still raise.
 */
package ValleLin;

import java.io.InputStream;

/**
 * A command that uploads a document to the backend.
 */
public class DocumentUploadCommand implements Command
{
    private final ConnectionProperties properties;
    private final ConnectionHandle handle;
    private final RestSession connection;

    public DocumentUploadCommand(RestSession connection, ConnectionHandle handle, ConnectionProperties properties) throws ConnectorException
    {	
        this.properties = properties;
        this.handle = handle;
        this.connection = connection;
    }
        
    @Override
    public void run() throws Exception
    {
        handle.checkFeature("diskio", "UploadDocument");
        String localPath = properties.get("LocalPath");
        InputStream stream = (InputStream)properties.getObject("stream:InputStream");
        String fileData = properties.get("FileData");
        String fileName = properties.get("FileName");
        // Set only when the stream is opened here from LocalPath, so an InputStream supplied by
        // the caller is never closed by this command.
        boolean ownsStream = false;

        // A non-empty LocalPath takes precedence and replaces any InputStream passed in the
        // properties.
        if (!StringUtil.isEmpty(localPath))
        {
            ownsStream = true;
            stream = FileStreams.open(properties, localPath, 2);
        }

        // The path segments are infostore, folder, the FolderId value and file, so FolderId 42
        // targets the file collection of folder 42.
        InfoStorePath uri = connection.getPathBuilder().appendPath(new String[] { "infostore", "folder", properties.get("FolderId"), "file"});
        HttpRequest client = connection.createJsonRequest(uri.toString(), null, null);
        client.getSettings().setAccept("*/*");
        
        FormData formData = client.getFormData();

        if (stream != null)
        {
            // The whole stream is read into memory before sending, so a large file costs its full
            // size in heap.
            formData.addFile("file", fileName, StringUtil.readAll(stream));
        }
        else if (!StringUtil.isEmpty(fileData))
        {
            // FileData is Base64 text, and the MIME decoder also accepts line breaks inside it.
            formData.addFile("file", fileName, java.util.Base64.getMimeDecoder().decode(fileData));                        
        }
        else
        {
            throw ErrorFactory.create(ErrorCategory.USAGE, "Either LocalPath, InputStream or FileData must be provided!");
        }
        
        // A send failure is kept instead of rethrown, so the result row below is still written.
        Exception caught = null;
        try
        {
            connection.sendRequest("UPLOAD", client);
        }
        catch (Exception e)
        {
            caught = e;
        }
        finally
        {
            // only close streams opened here from LocalPath
            if (stream != null)
            {
                if (ownsStream)
                    stream.close();
            }
        }

        boolean success = caught == null; 
        properties.set("Success", StringUtil.valueOf(success));
        properties.set("Details", success ? null : StringUtil.describe(caught));
        properties.commitRow();

    }


}
