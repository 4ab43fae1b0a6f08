package ValleLin;

import java.net.HttpCookie;
import java.util.Map;

/**
 * Runs an HttpRequest and reports what comes back to its listener: the status, each header, each cookie
 * and the body (received, direction 1). The events come before an error status is thrown.
 */
public class HttpTransfer {
    private final HttpRequest request;
    private HttpEventListener listener;

    public HttpTransfer(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return this.request;
    }

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    public void setPostData(String postData) {
        this.request.setPostData(postData);
    }

    public void get() throws ConnectorException {
        run("GET");
    }

    public void post() throws ConnectorException {
        run("POST");
    }

    private void run(String method) throws ConnectorException {
        this.request.getSettings().setCaptureHeaders(true);
        this.request.getSettings().setCaptureCookies(true);
        try {
            this.request.execute(method);
        } finally {
            RestResponse response = this.request.getResponse();
            if (this.listener != null && response.getStatus() > 0) {
                this.listener.onStatus("HTTP/1.1", response.getStatus(), "");
                ((Map<String, String>) response.getHeaders()).forEach(this.listener::onHeader);
                for (Map.Entry<String, String> c : this.request.getCookies().entrySet()) {
                    HttpCookie cookie = HttpCookie.parse(c.getKey() + "=" + c.getValue()).get(0);
                    this.listener.onSetCookie(cookie.getName(), cookie.getValue(), cookie.getMaxAge() < 0 ? null
                        : java.time.Instant.now().plusSeconds(cookie.getMaxAge()).toString(), cookie.getPath(), cookie.getDomain(), cookie.getSecure());
                }
                byte[] body = response.getBody();
                if (body != null) {
                    this.listener.onStartTransfer(1);
                    this.listener.onTransfer(1, body, 0, body.length);
                    this.listener.onEndTransfer(1);
                }
            }
        }
    }
}
