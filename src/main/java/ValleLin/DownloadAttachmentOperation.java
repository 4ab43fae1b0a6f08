package ValleLin;

import java.io.OutputStream;

public class DownloadAttachmentOperation implements Operation {

    public DownloadAttachmentOperation(RestSessionClient client, TraceLog traceLog, OperationParameters params) throws CoreException {
        parameters = params;
        log = traceLog;
        sessionClient = client;
    }

    @Override
    public void execute()
        throws Exception {
        log.trace("diskio", "DownloadAttachment");
        String localPath = parameters.getString("LocalPath");
        OutputStream out = (OutputStream)parameters.getObject("stream:OutputStream");
        boolean writeToFile = !StringUtil.isEmpty(localPath);
        if (writeToFile)
            out = FileStreams.openOutputStream(parameters, localPath, 2, false);
        RequestUriBuilder uriBuilder = sessionClient.getPathBuilder().appendPath(new String[] {
            "raylight", "v1", "documents", parameters.getString("DocumentId")
        }).addQueryParameter("dpi", parameters.getString("DPI")).addQueryParameter("unit", parameters.getString("Unit")).addQueryParameter("rawValues", parameters.getString("RawValues")).addQueryParameter("optimized", parameters.getString("Optimized"));
        RestRequest requestInfo = sessionClient.createJsonRequest(uriBuilder.toString(), null, null);
        RequestOptions output = requestInfo.getOptions();
        String s = parameters.getString("Type");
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
        output.setAcceptType(s4);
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
        parameters.complete();
    }

    private final OperationParameters parameters;
    private final TraceLog log;
    private final RestSessionClient sessionClient;
}
