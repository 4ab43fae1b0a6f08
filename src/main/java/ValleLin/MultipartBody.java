package ValleLin;

/** A request with the body to send; multipart is false for the plain bodies sent this way. */
public class MultipartBody {
    private final HttpRequest request;
    private String body;

    public MultipartBody(HttpRequest request, boolean multipart) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return this.request;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
