package ValleLin;

/** Sends an HttpRequest and gives back the body of the answer as text (kept too when the server answered with an error). */
public class HttpExecutor {
    private String responseText;

    public String execute(HttpRequest request, String method) throws ConnectorException {
        StringOutput output = new StringOutput();
        request.getResponse().setOutput(output);
        try {
            request.execute(method);
        } catch (ServerException e) {
            byte[] body = request.getResponse().getBody();
            this.responseText = body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
            throw e;
        }
        this.responseText = output.getText();
        return this.responseText;
    }

    /** Sends the request with the body (WS-Trust's requests), which the request logs with its sensitive tags hidden. */
    public String execute(MultipartBody body, String method) throws ConnectorException {
        HttpRequest request = body.getRequest();
        request.setPostData(body.getBody());
        return execute(request, method);
    }

    public String getResponseText() {
        return this.responseText;
    }
}
