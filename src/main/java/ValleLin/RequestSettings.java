package ValleLin;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How one HTTP request is made: address, content types, headers, cookies, redirects, what to
 * capture from the response, and where the server's error message and code are in an error body.
 */
public class RequestSettings {
    private final ConnectionHandle connection;
    private String url;
    private String accept = "application/json";
    private String contentType = "application/json";
    private String authScheme;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();
    private final List<String> headersToCapture = new ArrayList<String>();
    private boolean captureHeaders;
    private boolean captureCookies;
    private int redirectMode;
    private String options;
    private final List<String> errorMessagePaths = new ArrayList<String>();
    private final List<String> errorCodePaths = new ArrayList<String>();
    private OutputStream outputStream;
    private final List<String> maskedRequestFields = new ArrayList<String>();
    private final List<String> maskedResponseFields = new ArrayList<String>();
    private boolean logRequest;
    private boolean logResponse;

    public RequestSettings(ConnectionHandle connection) {
        this.connection = connection;
    }

    /** Copies the connection's HTTP settings into a request item. */
    public static void applyTo(ResultRow request, ConnectionHandle connection) {
        String timeout = connection.getProperty("Timeout");
        if (!StringUtil.isEmpty(timeout)) {
            request.put("timeout", timeout);
        }
    }

    public ConnectionHandle getConnection() {
        return this.connection;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccept() {
        return this.accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAuthScheme() {
        return this.authScheme;
    }

    public void setAuthScheme(String authScheme) {
        this.authScheme = authScheme;
    }

    public void setHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public String getHeader(String name) {
        return this.headers.get(name);
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void setCookie(String name, String value) {
        this.cookies.put(name, value);
    }

    public Map<String, String> getCookies() {
        return this.cookies;
    }

    public List<String> getHeadersToCapture() {
        return this.headersToCapture;
    }

    public void setHeadersToCapture(String names) {
        this.headersToCapture.clear();
        for (String n : StringUtil.split(names, ',')) {
            this.headersToCapture.add(n.trim());
        }
    }

    public boolean isCaptureHeaders() {
        return this.captureHeaders;
    }

    public void setCaptureHeaders(boolean captureHeaders) {
        this.captureHeaders = captureHeaders;
    }

    public boolean isCaptureCookies() {
        return this.captureCookies;
    }

    public void setCaptureCookies(boolean captureCookies) {
        this.captureCookies = captureCookies;
    }

    /** 0 does not follow redirects, 2 follows them. */
    public int getRedirectMode() {
        return this.redirectMode;
    }

    public void setRedirectMode(int redirectMode) {
        this.redirectMode = redirectMode;
    }

    public String getOptions() {
        return this.options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void addErrorMessagePath(String path) {
        this.errorMessagePaths.add(path);
    }

    public void addErrorCodePath(String path) {
        this.errorCodePaths.add(path);
    }

    public List<String> getErrorMessagePaths() {
        return this.errorMessagePaths;
    }

    public List<String> getErrorCodePaths() {
        return this.errorCodePaths;
    }

    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /** The JSON fields whose values the request's log line hides. */
    public List<String> getMaskedRequestFields() {
        return this.maskedRequestFields;
    }

    public List<String> getMaskedResponseFields() {
        return this.maskedResponseFields;
    }

    public boolean isLogRequest() {
        return this.logRequest;
    }

    /** Whether the request (method, URL and body) goes to the connection's log. */
    public void setLogRequest(boolean logRequest) {
        this.logRequest = logRequest;
    }

    public boolean isLogResponse() {
        return this.logResponse;
    }

    public void setLogResponse(boolean logResponse) {
        this.logResponse = logResponse;
    }
}
