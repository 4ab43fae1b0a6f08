/*
 * Downloads a document from a REST endpoint at raylight/v1/documents/{DocumentId}, passing the
 * DPI, Unit, RawValues and Optimized parameters as query values and choosing the Accept header
 * from Type. The response goes to a file opened at LocalPath when one is given, otherwise to the
 * caller's stream:OutputStream, otherwise into memory, where it is encoded into FileData. Any
 * failure during the request is caught and reported through Success and Details, and the row is
 * committed in both cases.
 */
package ValleLin;

import java.io.OutputStream;

public class DownloadAttachmentOperation implements Command {

    public DownloadAttachmentOperation(RestSession client, ConnectionHandle connectionHandle, ConnectionProperties params) throws ConnectorException {
        parameters = params;
        handle = connectionHandle;
        sessionClient = client;
    }

    @Override
    public void run()
        throws Exception {
        // Called before any file is opened or request built, so an exception it raises ends the
        // run with nothing written and no row committed.
        handle.checkFeature("diskio", "DownloadAttachment");
        String localPath = parameters.get("LocalPath");
        OutputStream out = (OutputStream)parameters.getObject("stream:OutputStream");
        // A non-empty LocalPath takes priority over any stream the caller supplied; only a stream
        // opened here is closed in the finally block below.
        boolean writeToFile = !StringUtil.isEmpty(localPath);
        if (writeToFile)
            out = FileStreams.openOutputStream(parameters, localPath, 2, false);
        InfoStorePath uriBuilder = sessionClient.getPathBuilder().appendPath(new String[] {
            "raylight", "v1", "documents", parameters.get("DocumentId")
        }).addQuery("dpi", parameters.get("DPI")).addQuery("unit", parameters.get("Unit")).addQuery("rawValues", parameters.get("RawValues")).addQuery("optimized", parameters.get("Optimized"));
        HttpRequest request = sessionClient.createJsonRequest(uriBuilder.toString(), null, null);
        RequestSettings settings = request.getSettings();
        String type = parameters.get("Type");
        String accept = "";
        // Any Type not listed falls to default and keeps the initial Accept value.
        switch (type) {
        case "XML":
            accept = "text/xml";
            break;

        case "ZIP":
            accept = "application/zip";
            break;

        case "PDF":
            accept = "application/pdf";
            break;

        case "Excel 2003":
            accept = "application/vnd.ms-excel";
            break;

        case "Excel 2007":
            accept = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            break;

        default:
            break;
        }
        settings.setAccept(accept);
        ByteCollector collector = null;
        RestResponse response = request.getResponse();
        // With neither a file nor a caller stream, the body is gathered in memory instead of
        // streamed.
        if (out == null) {
            collector = new ByteCollector();
            response.setCollector(collector);
        } else {
            settings.setOutputStream(out);
        }
        Exception exception = null;
        try {
            sessionClient.sendRequest("GET", request);
            if (collector != null)
                parameters.set("FileData", StringUtil.encode(collector.getBytes()));
        }
        catch (Exception e) {
            // The exception is kept rather than rethrown, so the outcome row below is still
            // written and committed.
            exception = e;
        }
        finally {
            // A caller-supplied stream is left open for its owner; only the file stream opened
            // above is closed here.
            if (out != null && writeToFile)
                out.close();
        }
        boolean success = exception == null;
        parameters.set("Success", StringUtil.valueOf(success));
        parameters.set("Details", success ? null : StringUtil.describe(exception));
        parameters.commitRow();
    }

    private final ConnectionProperties parameters;
    private final ConnectionHandle handle;
    private final RestSession sessionClient;
}
