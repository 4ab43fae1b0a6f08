package ValleLin;

import java.io.OutputStream;

public class DownloadAttachmentOperation implements Command {

    public DownloadAttachmentOperation(RestSession client, ConnectionHandle traceLog, ConnectionProperties params) throws ConnectorException {
        parameters = params;
        log = traceLog;
        sessionClient = client;
    }

    @Override
    public void run()
        throws Exception {
        log.checkFeature("diskio", "DownloadAttachment");
        String localPath = parameters.get("LocalPath");
        OutputStream out = (OutputStream)parameters.getObject("stream:OutputStream");
        boolean writeToFile = !StringUtil.isEmpty(localPath);
        if (writeToFile)
            out = FileStreams.openOutputStream(parameters, localPath, 2, false);
        InfoStorePath uriBuilder = sessionClient.getPathBuilder().appendPath(new String[] {
            "raylight", "v1", "documents", parameters.get("DocumentId")
        }).addQuery("dpi", parameters.get("DPI")).addQuery("unit", parameters.get("Unit")).addQuery("rawValues", parameters.get("RawValues")).addQuery("optimized", parameters.get("Optimized"));
        HttpRequest requestInfo = sessionClient.createJsonRequest(uriBuilder.toString(), null, null);
        RequestSettings output = requestInfo.getSettings();
        String s = parameters.get("Type");
        String s4 = "";
        switch (s) {
        case "XML":
            s4 = "text/xml";
            break;

        case "ZIP":
            s4 = "application/zip";
            break;

        case "PDF":
            s4 = "application/pdf";
            break;

        case "Excel 2003":
            s4 = "application/vnd.ms-excel";
            break;

        case "Excel 2007":
            s4 = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            break;

        default:
            break;
        }
        output.setAccept(s4);
        ByteCollector bs = null;
        RestResponse response = requestInfo.getResponse();
        if (out == null) {
            bs = new ByteCollector();
            response.setCollector(bs);
        } else {
            output.setOutputStream(out);
        }
        Exception exception = null;
        try {
            sessionClient.sendRequest("GET", requestInfo);
            if (bs != null)
                parameters.set("FileData", StringUtil.encode(bs.getBytes()));
        }
        catch (Exception e) {
            exception = e;
        }
        finally {
            if (out != null && writeToFile)
                out.close();
        }
        boolean success = exception == null;
        parameters.set("Success", StringUtil.valueOf(success));
        parameters.set("Details", success ? null : StringUtil.describe(exception));
        parameters.commitRow();
    }

    private final ConnectionProperties parameters;
    private final ConnectionHandle log;
    private final RestSession sessionClient;
}
