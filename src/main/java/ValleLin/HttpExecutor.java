package ValleLin;

/** Sends an HttpRequest and gives back the body of the answer as text. */
public class HttpExecutor {
    public String execute(HttpRequest request, String method) throws ConnectorException {
        StringOutput output = new StringOutput();
        request.getResponse().setOutput(output);
        request.execute(method);
        return output.getText();
    }
}
