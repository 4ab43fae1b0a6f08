package ValleLin;

/**
 * Creates a JSON request to an address with the connection's HTTP settings.
 */
public class HttpRequests {
    private HttpRequests() {
    }

    public static HttpRequest create(ConnectionHandle connection, String url, String body, RequestOptions options) {
        RequestSettings settings = new RequestSettings(connection);
        settings.setUrl(url);
        settings.addErrorMessagePath("/json/message");
        settings.addErrorCodePath("/json/error_code");
        settings.addErrorMessagePath("/error/message");
        settings.addErrorCodePath("/error/error_code");
        HttpRequest request = new HttpRequest(settings, options);
        request.setPostData(body);
        return request;
    }
}
