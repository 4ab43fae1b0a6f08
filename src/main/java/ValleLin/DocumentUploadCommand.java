package ValleLin;

import java.io.InputStream;

/**
 * A command that uploads a document to the backend.
 */
public class DocumentUploadCommand implements Command
{
    private final PropertyBag properties;
    private final SecurityHandle handle;
    private final ServiceConnection connection;

    public DocumentUploadCommand(ServiceConnection connection, SecurityHandle handle, PropertyBag properties) throws PropertyException
    {	
        this.properties = properties;
        this.handle = handle;
        this.connection = connection;
    }
        
    @Override
    public void execute() throws Exception
    {
        handle.checkPermission("diskio", "UploadDocument");
        String localPath = properties.getString("LocalPath");
        InputStream stream = (InputStream)properties.getObject("stream:InputStream");
        String fileData = properties.getString("FileData");
        String fileName = properties.getString("FileName");
        boolean streaming = false;

        if (!StringUtil.isEmpty(localPath))
        {
            streaming = true;
            stream = FileStreams.open(properties, localPath, 2);
        }

        ServiceUri uri = connection.getServiceUri().append(new String[] { "infostore", "folder", properties.getString("FolderId"), "file"});
        ServiceRequest client = connection.createRequest(uri.toString(), null, null);
        client.getHeaders().setAccept("*/*");
        
        FormData formData = client.getFormData();

        if (stream != null)
        {
            formData.addFile("file", fileName, StringUtil.readAll(stream));
        }
        else if (!StringUtil.isEmpty(fileData))
        {
            formData.addFile("file", fileName, StringUtil.toBytes(fileData));                        
        }
        else
        {
            throw Errors.invalidArgument("Either LocalPath, InputStream or FileData must be provided!");
        }
        
        Exception caught = null;
        try
        {
            connection.execute("UPLOAD", client);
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
                if (streaming)
                    stream.close();
            }
        }

        boolean success = caught == null; 
        properties.setValue("Success", StringUtil.valueOf(success));
        properties.setValue("Details", success ? null : StringUtil.describe(caught));
        properties.commit();

    }


}
