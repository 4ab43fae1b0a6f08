/*
 * Client for a REST service bound to one connection. It builds JSON HttpRequests and row-style
 * request descriptions, attaches the logon token, and sends them. On failure it lets the token
 * provider react: a logon-error hook on JSON requests, or clearing the sent token on HTTP 401,
 * before rethrowing. It also handles logoff, maps token-expired 404 responses, and resolves the
 * server time zone once and caches it.
 */
package ValleLin;

import java.util.TimeZone;

public class RestSession {

    /**
     * These are message prefixes that rethrowKnownError treats as an expired token when the HTTP
     * status is 404.
     */
    private static final String ERROR_CODE_TOKEN_EXPIRED_1 = "WSR 00400";
    private static final String ERROR_CODE_TOKEN_EXPIRED_2 = "RWS 00009";

    /**
     * The token handler may be null. Every use checks for that, and requests then go out without a
     * token.
     */
    public final LogonTokenProvider tokenHandler;

    private final ConnectionHandle connection;

    private final InfoStorePath pathBuilder;
    private TimeZone serverTimeZone;

    public RestSession(ConnectionHandle connection, LogonTokenProvider tokenHandler, InfoStorePath pathBuilder) {
        this.connection = connection;
        this.tokenHandler = tokenHandler;
        this.pathBuilder = pathBuilder;
    }

    public InfoStorePath getPathBuilder() {
        return this.pathBuilder.copy();
    }

    /**
     * JSON is used for both the body and the Accept header. Error messages and codes are looked up
     * under both /json and /error, so either shape of error body is reported.
     */
    public static HttpRequest buildJsonRequest(final ConnectionHandle connection, final String url, final String postData, RequestOptions options) throws ConnectorException {

        RequestSettings settings = new RequestSettings(connection);
        settings.setUrl(url);

        settings.setContentType("application/json");
        settings.setAccept("application/json");

        // configure response
        settings.addErrorMessagePath("/json/message");
        settings.addErrorCodePath("/json/error_code");

        settings.addErrorMessagePath("/error/message");
        settings.addErrorCodePath("/error/error_code");

        HttpRequest request = new HttpRequest(settings, options);
        request.setPostData(postData);

        return request;
    }

    /**
     * Create Json Request based on specified details
     */
    public HttpRequest createJsonRequest(String endpoint, String postData, RequestOptions options) throws ConnectorException {
        HttpRequest request = RestSession.buildJsonRequest(this.connection, endpoint, postData, options);
        // The request is asked to capture the logon token header from the response.
        request.getSettings().getHeadersToCapture().add("X-SAP-LogonToken");

        return request;
    }

    /**
     * The token is applied before sending. On failure the handler sees the error first and it is
     * then rethrown unchanged. The finally block closes the request on success and on failure.
     */
    public void sendRequest(String type, HttpRequest jsonRequest) throws ConnectorException {

        if (this.tokenHandler != null) {
            this.tokenHandler.applyToken(jsonRequest);
        }

        try {
            jsonRequest.execute(type);
        } catch (final ConnectorException e) {
            if (this.tokenHandler != null) {
                this.tokenHandler.handleLogonError(e, jsonRequest);
            }
            throw e;
        } finally {
            jsonRequest.close();
        }
    }

    public void logoff() throws Exception {
        // Logoff is sent only while a token is held, as a POST with an XML content type.
        if (this.tokenHandler != null && this.tokenHandler.hasToken()) {
            String path = this.getPathBuilder().appendPath(new String[]{"logoff"}).toString();
            HttpRequest jsonRequest = this.createJsonRequest(path, null, null);
            jsonRequest.getSettings().setContentType("application/xml");
            this.sendRequest("POST", jsonRequest);
        }
    }

    /**
     * Returns the time zone of the server. It is taken from the ServerTimeZone setting when set,
     * otherwise it is requested from the server once and cached.
     * @return TimeZone of the server to which the connection is opened.
     * @throws ConnectorException if the server request fails with an error that is not ignored.
     */
    public TimeZone getServerTimeZone() throws ConnectorException {
        // The first result is cached, including the fallback zone, so a failed lookup is not
        // retried on later calls.
        if (this.serverTimeZone == null) {
            this.serverTimeZone = this.fetchServerTimeZone();
        }
        return this.serverTimeZone;
    }

    private TimeZone fetchServerTimeZone() throws ConnectorException {
        // A configured ServerTimeZone value takes priority and avoids any server call.
        String serverTimeZoneType = this.connection.getProperty("ServerTimeZone");

        TimeZone timezone;

        // a configured time zone is used as is
        if (!StringUtil.isNullOrEmpty(serverTimeZoneType)) {
            timezone = TimeValue.getTimeZone(serverTimeZoneType);
        } else {
            // otherwise ask the server for its time zone
            ResponseCollector response = new ResponseCollector();
            ConnectionProperties connOptions = new PropertiesBuilder().build();
            JsonRequestOptions options = new JsonRequestOptions(connOptions);
            options.setCollector(response);
            options.setRootPath("/json");
            HttpRequest request = this.createJsonRequest(this.getPathBuilder().appendPath(new String[]{"v1", "timezone"}).toString(), null, options);

            try {
                this.sendRequest("GET", request);
                // The zone name is read from the "name" field of the first response row under
                // /json.
                String tzName = response.getRow(0).get("name");
                return TimeValue.getTimeZone(tzName);
            } catch (final ConnectorException e) {
                // HTTP, timeout and cancellation errors propagate; any other connector error falls
                // back to the default zone.
                if (ExceptionFactory.isHttpError(e) || ExceptionFactory.isTimeout(e) || ExceptionFactory.isCancelled(e)) {
                    throw e;
                }

                DriverLog logger = this.connection.getLogger();
                logger.log(3, LogCategory.HTTP, "Could not retrieve server timezone info.");
                logger.log(3, LogCategory.HTTP, e);
                // Local JVM timezone is returned as a fallback option if fails to get server time zone.
                timezone = TimeZone.getDefault();
            }
        }
        return timezone;
    }

    /**
     * This method always throws. Only a 404 whose message starts with one of the token-expired
     * codes is rewrapped with an exception.code property; anything else is rethrown as given.
     */
    public static void rethrowKnownError(ConnectorException e) throws ConnectorException {
        String errorCode = ExceptionFactory.getHttpStatus(e);
        String message;
        if(StringUtil.equals(errorCode, "404")) {
            message = StringUtil.getMessage(e);
            for(String errorStart : RestSession.TOKEN_EXPIRED_CODES) {
                if(StringUtil.startsWith(message, errorStart, false)) {
                    throw ExceptionFactory.create(new ErrorInfo.Builder().property("exception.code", errorCode).message(message).build(), e);
                }
            }
        }

        throw e;
    }

    /**
     * This is a static field initialized when the class loads, so rethrowKnownError can read it
     * despite the later declaration.
     */
    private static final String[] TOKEN_EXPIRED_CODES = new String[]{ERROR_CODE_TOKEN_EXPIRED_1, ERROR_CODE_TOKEN_EXPIRED_2};

    /**
     * Builds a request description as a ResultRow. Connection settings are applied first, so the
     * url, verb and post data written afterwards replace any same-named values.
     */
    public ResultRow createRequest(String path, String verb, String data) throws ConnectorException {
        ResultRow request = new ResultRow();

        RequestSettings.applyTo(request, this.connection);

        request.put("url", path);
        request.put("requesttype", verb);
        request.put("postdata", data);

        // Errors are read from /error/message and /error/code, and the message is decoded as XML.
        request.putPath("errormessagepath", "/error/message");
        request.putPath("errorcodepath", "/error/code");
        request.putPath("errormessageencoding", "xml");

        // The auth scheme is NONE; the logon token header is added by executeRequest instead.
        request.put("AuthScheme", "NONE");

        return request;
    }

    /**
     * This discards the response; executeForResults returns the rows, and executeWithHandler
     * streams them to the handler and returns null.
     */
    public void execute(ConnectionProperties options, ResultRow request) throws ConnectorException {
        dispatch(options, request, null, false);
    }

    public ResultRow[] executeForResults(ConnectionProperties options, ResultRow request) throws ConnectorException {
        return dispatch(options, request, null, true);
    }

    public ResultRow[] executeWithHandler(ConnectionProperties options, ResultRow request, ResponseHandler tracker) throws ConnectorException {
        return dispatch(options, request, tracker, false);
    }

    private ResultRow[] dispatch(ConnectionProperties options, ResultRow request, ResponseHandler tracker, boolean returnResults) throws ConnectorException {
        return this.executeRequest(new DefaultRequestSource(), options, request, tracker, returnResults);
    }

    /**
     * The result depends on the arguments: with no handler and returnResults set, the rows are
     * returned; with no handler otherwise, null; with a handler, null regardless of returnResults.
     */
    public ResultRow[] executeRequest(RequestSource statement, ConnectionProperties options, ResultRow request, ResponseHandler responseHandler, boolean returnResults) throws ConnectorException {

        if (this.tokenHandler != null) {
            String token = this.tokenHandler.getLogonToken();
            // The token is stored both as a header name and value pair and under its own key; that
            // key is read back on 401 to clear exactly the token that was sent.
            request.put("header:name", "X-SAP-LogonToken");
            request.put("header:value", token);
            request.put("X-SAP-LogonToken", token);
        }

        try {
            if (responseHandler == null) {
                if (returnResults) {
                    return options.executeForResults(statement, request);
                }

                options.execute(statement, request);
                return null;
            }
            options.execute(statement, request, responseHandler);
            return null;
        } catch (final ConnectorException e) {
            if (ExceptionFactory.isHttpError(e)) {
                String code = ExceptionFactory.getHttpStatus(e);
                // On HTTP 401 the sent token is cleared and the error is still rethrown; all other
                // errors pass through untouched.
                if (StringUtil.equals(code, "401")) {
                    if (this.tokenHandler != null) {
                        String token = request.get("X-SAP-LogonToken");
                        this.tokenHandler.clearToken(token);
                    }
                }
            }
            throw e;
        }
    }
}
