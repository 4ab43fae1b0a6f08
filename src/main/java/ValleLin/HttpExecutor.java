package ValleLin;

/** Sends a request with its body and gives back the answer's text, kept too when the server answered with an error. */
public class HttpExecutor {
    private String responseText;

    public String execute(MultipartBody body, String method) throws ConnectorException {
        HttpRequest request = body.getRequest();
        request.setPostData(body.getBody());
        request.log(method + " " + request.getSettings().getUrl() + (body.getBody() == null ? "" : " " + body.getBody()));
        StringOutput output = new StringOutput();
        request.getResponse().setOutput(output);
        try {
            request.execute(method);
        } catch (ServerException e) {
            this.responseText = e.getMessage();
            throw e;
        }
        this.responseText = output.getText();
        return this.responseText;
    }

    public String getResponseText() {
        return this.responseText;
    }
}
