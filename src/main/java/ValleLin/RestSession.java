package ValleLin;

import java.util.TimeZone;

public class RestSession {

    private static final String ERROR_CODE_TOKEN_EXPIRED_1 = "WSR 00400";
    private static final String ERROR_CODE_TOKEN_EXPIRED_2 = "RWS 00009";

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
        return this.pathBuilder.a();
    }

    public static HttpRequest buildJsonRequest(final ConnectionHandle connection, final String url, final String postData, RequestOptions optionsConnection) throws FunctionException {

        RequestBuilder builder = ConfigReader.a(connection);
        builder.ae(url);

        builder.c("application/json");
        builder.p("application/json");

        // configure response
        builder.r("/json/message");
        builder.q("/json/error_code");

        builder.r("/error/message");
        builder.q("/error/error_code");

        HttpRequest request = new HttpRequest(builder, optionsConnection);
        request.b(postData);

        return request;
    }

    /**
     * Create Json Request based on specified details
     */
    public HttpRequest createJsonRequest(String endpoint, String postData, RequestOptions optionsConnection) throws FunctionException {
        HttpRequest request = RestSession.buildJsonRequest(this.connection, endpoint, postData, optionsConnection);
        request.b().aA().add("X-SAP-LogonToken");

        return request;
    }

    public void sendRequest(String type, HttpRequest jsonRequest) throws FunctionException {

        if (this.tokenHandler != null) {
            this.tokenHandler.applyToken(jsonRequest);
        }

        try {
            jsonRequest.a(type);
        } catch (final FunctionException e) {
            if (this.tokenHandler != null) {
                this.tokenHandler.handleLogonError(e, jsonRequest);
            }
            throw e;
        } finally {
            jsonRequest.c();
        }
    }

    public void logoff() throws Exception {
        if (this.tokenHandler.hasToken()) {
            String path = this.getPathBuilder().a(new String[]{"logoff"}).toString();
            HttpRequest jsonRequest = this.createJsonRequest(path, null, null);
            jsonRequest.b().c("application/xml");
            this.sendRequest("POST", jsonRequest);
        }
    }

    /**
     * Returns the time zone of the server. It is taken from the ServerTimeZone setting when set,
     * otherwise it is requested from the server once and cached.
     * @return TimeZone of the server to which the connection is opened.
     * @throws FunctionException if the server request fails with an error that is not ignored.
     */
    public TimeZone getServerTimeZone() throws FunctionException {
        if (this.serverTimeZone == null) {
            this.serverTimeZone = this.fetchServerTimeZone();
        }
        return this.serverTimeZone;
    }

    private TimeZone fetchServerTimeZone() throws FunctionException {
        String serverTimeZoneType = this.connection.a("ServerTimeZone");

        TimeZone timezone;

        // a configured time zone is used as is
        if (!SettingsUtil.I(serverTimeZoneType)) {
            timezone = TimeValue.c(serverTimeZoneType);
        } else {
            // otherwise ask the server for its time zone
            JsonResponse response = new JsonResponse();
            ConnectionProperties connOptions = new PropertiesBuilder().b();
            JsonRequestOptions options = new JsonRequestOptions(connOptions);
            options.a(response);
            options.f("/json");
            HttpRequest request = this.createJsonRequest(this.getPathBuilder().a(new String[]{"v1", "timezone"}).toString(), null, options);

            try {
                this.sendRequest("GET", request);
                String tzName = response.a(0).a("name");
                return TimeValue.c(tzName);
            } catch (final FunctionException e) {
                if (ExceptionFactory.a((Exception) e) || ExceptionFactory.c((Exception) e) || ExceptionFactory.b((Exception) e)) {
                    throw e;
                }

                Logger2 logger = this.connection.d();
                logger.a(3, LogCategory.ak, "Could not retrieve server timezone info.");
                logger.a(3, LogCategory.ak, e);
                // Local JVM timezone is returned as a fallback option if fails to get server time zone.
                timezone = TimeZone.getDefault();
            }
        }
        return timezone;
    }

    public static void rethrowKnownError(FunctionException e) throws FunctionException {
        String errorCode = ExceptionFactory.f(e);
        String message;
        if(SettingsUtil.n(errorCode, "404")) {
            message = SettingsUtil.a(e);
            for(String errorStart : RestSession.errorCodes) {
                if(SettingsUtil.g(message, errorStart, false)) {
                    throw ExceptionFactory.g(new ErrorInfo.Builder().a("exception.code", errorCode).b(message).a().b(), e);
                }
            }
        }

        throw e;
    }

    private static final String[] errorCodes = new String[]{ERROR_CODE_TOKEN_EXPIRED_1, ERROR_CODE_TOKEN_EXPIRED_2};

    public ProtocolRequest createRequest(String path, String verb, String data) throws FunctionException {
        ProtocolRequest request = ProtocolInputFactory.a();

        ConfigReader.a(request, this.connection);

        request.a("url", path);
        request.a("requesttype", verb);
        request.a("postdata", data);

        request.b("errormessagepath", "/error/message");
        request.b("errorcodepath", "/error/code");
        request.b("errormessageencoding", "xml");

        request.a("AuthScheme", "NONE");

        return request;
    }

    public void execute(ConnectionProperties options, ProtocolRequest request) throws FunctionException {
        dispatch(options, request, null, false);
    }

    public ProtocolRequest[] executeForResults(ConnectionProperties options, ProtocolRequest request) throws FunctionException {
        return dispatch(options, request, null, true);
    }

    public ProtocolRequest[] executeWithHandler(ConnectionProperties options, ProtocolRequest request, ResponseHandler tracker) throws FunctionException {
        return dispatch(options, request, tracker, false);
    }

    private ProtocolRequest[] dispatch(ConnectionProperties options, ProtocolRequest request, ResponseHandler tracker, boolean returnResults) throws FunctionException {
        return this.executeRequest(new DefaultRequestSource(), options, request, tracker, returnResults);
    }

    public ProtocolRequest[] executeRequest(RequestSource statement, ConnectionProperties options, ProtocolRequest request, ResponseHandler responseHandler, boolean returnResults) throws FunctionException {

        if (this.tokenHandler != null) {
            String token = this.tokenHandler.getLogonToken();
            request.a("header:name", "X-SAP-LogonToken");
            request.a("header:value", token);
            request.a("X-SAP-LogonToken", token);
        }

        try {
            if (responseHandler == null) {
                if (returnResults) {
                    return options.b(statement, request);
                }

                options.a(statement, request);
                return null;
            }
            options.a(statement, request, responseHandler);
            return null;
        } catch (final FunctionException e) {
            if (ExceptionFactory.a((Exception) e)) {
                String code = ExceptionFactory.f(e);
                if (SettingsUtil.m(code, "401")) {
                    if (this.tokenHandler != null) {
                        String token = request.a("X-SAP-LogonToken");
                        this.tokenHandler.clearToken(token);
                    }
                }
            }
            throw e;
        }
    }
}
