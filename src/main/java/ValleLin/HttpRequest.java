package ValleLin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request to the server. A successful body goes to the response's output or collector,
 * to the settings' output stream, or to the request options; an error status becomes a
 * ServerException with the server's message and code and the status as "exception.code".
 * The verb UPLOAD posts the form data as multipart/form-data.
 */
public class HttpRequest {
    private final RequestSettings settings;
    private final RequestOptions options;
    private final RestResponse response = new RestResponse();
    private final FormData formData = new FormData();
    private final Map<String, String> setCookies = new java.util.HashMap<String, String>();
    private String postData;
    private DriverLog logger;
    private String contentType;
    private String charset;
    private boolean soap;
    private final List<String> sensitiveTags = new java.util.ArrayList<String>();

    public HttpRequest(RequestSettings settings, RequestOptions options) {
        this.settings = settings;
        this.options = options;
    }

    /** A request whose answer's cookies are kept (see getCookies) when captureCookies. */
    public HttpRequest(RequestSettings settings, boolean captureCookies) {
        this(settings, null);
        settings.setCaptureCookies(captureCookies);
    }

    /** A request of an item's exchange (WS-Trust), whose body goes to the logger with its sensitive tags hidden. */
    public HttpRequest(ResultRow item, DriverLog logger) {
        this(new RequestSettings(null), null);
        this.logger = logger;
        this.settings.setLogRequest(true);
    }

    public void setUrl(String url) {
        this.settings.setUrl(url);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
        this.settings.setContentType(contentType + (this.charset == null ? "" : "; charset=" + this.charset));
    }

    public void setCharset(String charset) {
        this.charset = charset;
        if (this.contentType != null) {
            setContentType(this.contentType);
        }
    }

    public void setLogger(DriverLog logger) {
        this.logger = logger;
    }

    /** A SOAP body: the contents of its sensitive tags (addSensitiveTag) are hidden in the log. */
    public void setSoap(boolean soap) {
        this.soap = soap;
    }

    public void addSensitiveTag(String tag) {
        this.sensitiveTags.add(tag);
    }

    public RequestSettings getSettings() {
        return this.settings;
    }

    public RequestOptions getOptions() {
        return this.options;
    }

    public RestResponse getResponse() {
        return this.response;
    }

    public FormData getFormData() {
        return this.formData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    /** The captured cookies by name: each the rest of its Set-Cookie header (value and attributes). */
    public Map<String, String> getCookies() {
        return this.setCookies;
    }

    /** The charset of the bodies sent and read. */
    public String getCharset() {
        return "UTF-8";
    }

    public void execute(String method) throws ConnectorException {
        String verb = method.toUpperCase();
        java.net.http.HttpRequest.BodyPublisher body = java.net.http.HttpRequest.BodyPublishers.noBody();
        String contentType = this.settings.getContentType();
        if ("UPLOAD".equals(verb)) {
            verb = "POST";
            contentType = this.formData.getContentType();
            body = java.net.http.HttpRequest.BodyPublishers.ofByteArray(this.formData.toBytes());
        } else if (this.postData != null) {
            body = java.net.http.HttpRequest.BodyPublishers.ofString(this.postData, StandardCharsets.UTF_8);
        }
        java.net.http.HttpRequest.Builder builder;
        try {
            builder = java.net.http.HttpRequest.newBuilder(URI.create(this.settings.getUrl()));
        } catch (IllegalArgumentException e) {
            throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "Invalid URL [{0}].", this.settings.getUrl());
        }
        builder.method(verb, body).timeout(Duration.ofSeconds(this.settings.getConnection() == null ? 60
            : this.settings.getConnection().getInt("Timeout", 60)));
        if (!StringUtil.isEmpty(this.settings.getAccept())) {
            builder.header("Accept", this.settings.getAccept());
        }
        if (!StringUtil.isEmpty(contentType) && (this.postData != null || "POST".equals(verb) || "PUT".equals(verb))) {
            builder.header("Content-Type", contentType);
        }
        for (Map.Entry<String, String> h : this.settings.getHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        if (!this.settings.getCookies().isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            this.settings.getCookies().forEach((k, v) -> cookie.append(cookie.length() > 0 ? "; " : "").append(k).append('=').append(v));
            builder.header("Cookie", cookie.toString());
        }
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30))
            .followRedirects(this.settings.getRedirectMode() == 2 ? HttpClient.Redirect.ALWAYS : HttpClient.Redirect.NEVER).build();
        HttpResponse<InputStream> httpResponse;
        byte[] bytes;
        if (this.settings.isLogRequest()) {
            log(verb + " " + this.settings.getUrl() + (this.postData == null ? "" : " " + this.postData), this.settings.getMaskedRequestFields());
        }
        try {
            httpResponse = client.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
            this.response.setStatus(httpResponse.statusCode());
            capture(httpResponse);
            if (httpResponse.statusCode() < 400 && this.settings.getOutputStream() != null) {
                try (InputStream in = httpResponse.body()) {
                    in.transferTo(this.settings.getOutputStream());
                }
                return;
            }
            try (InputStream in = httpResponse.body()) {
                bytes = in.readAllBytes();
            }
        } catch (IOException e) {
            throw ExceptionFactory.create(new ErrorInfo.Builder().format("Could not reach [{0}]: {1}", this.settings.getUrl(),
                StringUtil.getMessage(e)).category(ErrorCategory.DATA_SOURCE).build(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw ExceptionFactory.wrap(e);
        }
        String type = httpResponse.headers().firstValue("Content-Type").orElse("");
        this.response.setBody(bytes);
        if (this.settings.isLogResponse()) {
            log(httpResponse.statusCode() + " " + new String(bytes, StandardCharsets.UTF_8), this.settings.getMaskedResponseFields());
        }
        if (httpResponse.statusCode() >= 300) {
            throw serverError(httpResponse.statusCode(), type, bytes);
        }
        if (this.response.getCollector() != null) {
            this.response.getCollector().setBytes(bytes);
        } else if (this.response.getOutput() != null) {
            this.response.getOutput().setText(new String(bytes, StandardCharsets.UTF_8));
        } else if (this.options != null && bytes.length > 0) {
            this.options.readResponse(type, bytes);
        }
    }

    /** Keeps the headers of the answer, and the cookies of the redirects that led to it. */
    private void capture(HttpResponse<?> r) {
        r.previousResponse().ifPresent(this::capture);
        captureHeaders(r.headers());
    }

    /**
     * Logs a request or an answer (made only when the settings ask for it) to the request's logger, else the
     * connection's, with the values of the masked JSON fields and the contents of a SOAP body's sensitive tags hidden.
     */
    private void log(String text, List<String> masked) {
        DriverLog target = this.logger == null && this.settings.getConnection() != null ? this.settings.getConnection().getLogger() : this.logger;
        if (target != null) {
            for (String field : masked) {
                text = text.replaceAll("(\"" + java.util.regex.Pattern.quote(field) + "\"\\s*:\\s*)\"[^\"]*\"", "$1\"****\"");
            }
            for (String tag : this.soap ? this.sensitiveTags : List.<String>of()) {
                text = text.replaceAll("(<" + java.util.regex.Pattern.quote(tag) + "\\b[^>]*>)[^<]*", "$1****");
            }
            target.log(3, LogCategory.HTTP, text);
        }
    }

    /** Keeps the headers the settings name (all of them when capture is on and none are named), and the cookies when asked. */
    private void captureHeaders(HttpHeaders headers) {
        List<String> named = this.settings.getHeadersToCapture();
        for (Map.Entry<String, List<String>> h : headers.map().entrySet()) {
            if (h.getValue().isEmpty()) {
                continue;
            }
            if (named.stream().anyMatch(h.getKey()::equalsIgnoreCase) || (this.settings.isCaptureHeaders() && named.isEmpty())) {
                this.response.putHeader(h.getKey(), h.getValue().get(0));
            }
            if (this.settings.isCaptureCookies() && "set-cookie".equalsIgnoreCase(h.getKey())) {
                for (String c : h.getValue()) {
                    String pair = c.split(";", 2)[0];
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        this.response.putCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        this.setCookies.put(pair.substring(0, eq).trim(), c.substring(c.indexOf('=') + 1).trim());
                    }
                }
            }
        }
    }

    private ConnectorException serverError(int status, String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        String message = null;
        String code = null;
        try {
            for (String p : this.settings.getErrorMessagePaths()) {
                message = message != null ? message : JsonRequestOptions.selectText(contentType, text, p);
            }
            for (String p : this.settings.getErrorCodePaths()) {
                code = code != null ? code : JsonRequestOptions.selectText(contentType, text, p);
            }
        } catch (ConnectorException ignored) {
            // the body is not JSON or XML: its text is the message
        }
        if (StringUtil.isEmpty(message)) {
            message = StringUtil.isEmpty(text) ? "HTTP " + status : text.trim();
        }
        if (!StringUtil.isEmpty(code) && !message.contains(code)) {
            message = code + ": " + message;
        }
        ErrorInfo.Builder info = new ErrorInfo.Builder().message(message).property("exception.code", String.valueOf(status))
            .category(ErrorCategory.DATA_SOURCE);
        if (!StringUtil.isEmpty(code)) {
            info.property("errorcode", code);
        }
        return new ServerException(info.build(), null);
    }

    public void close() {
        this.formData.clear();
    }
}
