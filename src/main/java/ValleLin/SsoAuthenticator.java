/*
 * Performs a single sign-on login over HTTP and returns what SamlResponseExtractor pulls from the
 * final response. authenticate chains four requests: a GET of the configured SSOLoginUrl with
 * redirects off, whose Location becomes the flow URL; a GET of the normalized flow URL, which must
 * report USERNAME_PASSWORD_REQUIRED; a JSON POST of user and password, which must report COMPLETED
 * and yields cookies; and a GET of the returned resumeUrl carrying those cookies, whose XML body
 * is handed to the extractor. ResponseCollector gathers headers, cookies and the decoded body of
 * each request, and checkErrors turns stored failures into exceptions.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class SsoAuthenticator implements Authenticator
{
	@Override
	public String authenticate(ConnectionProperties ctx) throws ConnectorException
	{
		// The connection handle is stored in the context under the name connection, and its
		// properties drive every request below.
		ConnectionHandle conn = (ConnectionHandle) ctx.getObject("connection");

		String ssoLoginUrl = conn.getProperty("SSOLoginUrl");

		// A missing or empty SSOLoginUrl fails before any request is made.
		if (StringUtil.isEmpty(ssoLoginUrl))
			throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.CORE, 
				327683, "SSOLoginUrl"));

		String flowUrl = fetchFlowUrl(conn, ssoLoginUrl);
		flowUrl = normalizeUrl(flowUrl);

		FlowStatus flowStatus = startStatusFlow(ctx, conn, flowUrl);

		// Any other status stops the login with an HTTP-category error that includes the reported
		// status.
		if (!StringUtil.sameText(flowStatus.getStatus(), "USERNAME_PASSWORD_REQUIRED"))
			throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.HTTP, 
				262147, "Unexpected flow status: " + flowStatus.getStatus()));
		
		AuthResult authResult = submitCredentials(ctx, conn, flowUrl);
		// Only the status from the credential POST is checked next; its resumeUrl and the
		// collected cookies feed the final request.
		flowStatus = authResult.flowStatus;

		if (!StringUtil.sameText(flowStatus.getStatus(), "COMPLETED"))
			throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.HTTP, 
				262147, "Authentication failed, unexpected flow status: " + flowStatus.getStatus()));
		
		return fetchSamlResponse(ctx, conn, flowStatus, authResult.cookies);
	}

	/**
	 * Requests the login URL with redirects disabled so that the redirect target is read rather
	 * than followed; the target comes from a Location header or from onRedirect.
	 */
	private static String fetchFlowUrl(ConnectionHandle conn, String ssoLoginUrl) throws ConnectorException
	{
		HttpRequest req = HttpRequests.create(conn, ssoLoginUrl, null, null);
		req.getSettings().setRedirectMode(0x00000000);  // disable redirect
		HttpTransfer transfer = new HttpTransfer(req);
		ResponseCollector respCollector = new ResponseCollector(req);
		transfer.setListener(respCollector);
		// A failed GET is kept rather than thrown, because a response that carried a Location is
		// still usable; the stored exception is rethrown only when no Location was captured.
		ConnectorException err = null;
		try {
			transfer.get();
		} catch (ConnectorException ex) {
			err = ex;
		}
		String locationUrl = respCollector.getLocation();
		// location starts as the empty string, so this also covers a response with no Location at
		// all.
		if (StringUtil.isEmpty(locationUrl))
		{
			if (err != null) {
				throw err;
			} else {
				throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.HTTP, 
						262147, "Failed to retrieve flow URL from SSO login response."));
			}
		}
		return locationUrl;
	}

	/**
	 * Normalizes the flow URL returned by the SSO login endpoint.
	 *
	 * <p>The expected input looks like this:</p>
	 * <pre>{protocol}://{httpHost}/{contextPath}/signon/...?flowId={someId}</pre>
	 *
	 * <p>This method converts it to a REST flow URL by:</p>
	 * <ol>
	 * <li>Replacing the {httpHost}'s "apps." prefix (if present) with "auth."</li>
	 * <li>Stripping the query parameter and the signon portion of the path,
	 *     and appending {someId} as the flowId in the expected path format.</li>
	 * </ol>
	 *
	 * @param url the flow URL returned by the SSO login endpoint
	 * @return the normalized flow URL for the SSO flow, or the original URL if
	 *         normalization is not possible
	 */
	private static String normalizeUrl(String url)
	{
		if (StringUtil.isEmpty(url))
			return url;
		
		// "An example expected value is <protocol>://<httpHost>/<contextPath>/flows/<flowId>"
		
		int i = url.indexOf("://");
		// Each step returns the input unchanged when its marker is missing, so a URL of an
		// unexpected shape passes through as it is.
		if (i < 0)
			return url;
		
		String protocol = url.substring(0, i);
		int j = i + 3;
		i = url.indexOf('/', j);
		if (i < 0)
			return url;
		
		// httpHost is everything between :// and the next slash; only a leading apps. is swapped,
		// so apps.h becomes auth.h while h stays h.
		String httpHost = url.substring(j, i);
		if (httpHost.startsWith("apps."))
			httpHost = "auth." + httpHost.substring("apps.".length());
		
		j = url.indexOf("/signon/", i);
		if (j < 0)
			return url;
		
		// contextPath runs from the slash after the host up to /signon/ and keeps its leading
		// slash; it is empty when the path starts with /signon/.
		String contextPath = url.substring(i, j);

		// flowId is searched for after /signon/ and ends at the next & or at the end; for host
		// apps.h, path /c/signon/s and query flowId=42&x=1, the result joins the protocol, auth.h,
		// /c, /flows/ and 42.
		i = url.indexOf("flowId=", j);
		if (i < 0)
			return url;

		j = i + "flowId=".length();
		String flowId;
		i = url.indexOf('&', j);
		if (i >= 0) 
		{
			flowId = url.substring(j, i);
		} else {
			flowId = url.substring(j);
		}
		
		// An empty value, as in flowId=& or a trailing flowId=, keeps the original URL.
		if (StringUtil.isEmpty(flowId))
			return url;
		
		return protocol + "://" + httpHost + contextPath + "/flows/" + flowId;
	}

	/**
	 * GETs the flow URL and parses its JSON body into a FlowStatus; status and resumeUrl are
	 * mapped from the body, while the message and code paths feed the error handler.
	 */
	private static FlowStatus startStatusFlow(ConnectionProperties ctx, ConnectionHandle conn, String flowUrl) throws ConnectorException
	{
		HttpRequest req = HttpRequests.create(conn, flowUrl, null, null);
		JsonResponseHandler jsonHandler = new LenientJsonFlow(ctx);
		// Get mapping from json response to our custom structure.
		Hashtable jsonParams = new Hashtable();
		// The mapped names status and resumeUrl are the keys FlowStatus.onRecord reads from each
		// record.
		jsonParams.put("/json/status", "status");
		jsonParams.put("/json/resumeUrl", "resumeUrl");
		jsonHandler.setFieldMapping(jsonParams);
		// Error messages and codes are looked for both at the top level and under details.
		JsonErrorHandler errorParser = new JsonErrorHandler(ctx);
		jsonHandler.setErrorHandler(errorParser);
		errorParser.addMessagePath("/json/message");
		errorParser.addMessagePath("/json/details/message");
		errorParser.addCodePath("/json/code");
		errorParser.addCodePath("/json/details/code");
		jsonHandler.setRootPath("/json");
		FlowStatus flowStatus = new FlowStatus();
		jsonHandler.setRecordHandler(flowStatus);
		// Given the handlers, the collector decodes and parses the body as it arrives instead of
		// only gathering headers.
		ResponseCollector respCollector = new ResponseCollector(req, jsonHandler, errorParser);
		HttpTransfer transfer = new HttpTransfer(req);
		transfer.setListener(respCollector);
		try {
			transfer.get();
		} catch (ConnectorException ex) {
			// On a transport failure, errors parsed from the body are raised first, so an error
			// the server reported wins over the generic exception.
			respCollector.checkErrors();
			throw ex;
		}
		// A transfer that completes can still carry a JSON error or a stored decoding failure,
		// which checkErrors throws.
		respCollector.checkErrors();
		return flowStatus;
	}

	private static AuthResult submitCredentials(ConnectionProperties ctx, ConnectionHandle conn, String flowUrl) throws ConnectorException
	{
		AuthProperties authParams = new AuthProperties(conn);

		// User and Password come from AuthProperties built on the connection; either one being
		// empty fails before any request.
		String user     = authParams.get("User");
		String password = authParams.get("Password");
		
		if (StringUtil.isEmpty(user) || StringUtil.isEmpty(password))
			throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.HTTP, 
				262147, "Username or password not provided for PingOne authentication."));
		
		HttpRequest req = HttpRequests.create(conn, flowUrl, null, null);
		// The body is sent with the flow's username-and-password check media type.
		req.getSettings().setContentType("application/vnd.pingidentity.usernamePassword.check+json");

		// Each value passes through StringUtil.toJsonString before being placed after its key,
		// giving a body of the form {"username":...,"password":...}.
		String jsonBody = "{\"username\":" + StringUtil.toJsonString(user)
				+ ",\"password\":" + StringUtil.toJsonString(password) + "}";

		JsonResponseHandler jsonHandler = new LenientJsonFlow(ctx);
		// Get mapping from json response to our custom structure.
		Hashtable jsonParams = new Hashtable();
		jsonParams.put("/json/status", "status");
		jsonParams.put("/json/resumeUrl", "resumeUrl");
		jsonHandler.setFieldMapping(jsonParams);
		JsonErrorHandler errorParser = new JsonErrorHandler(ctx);
		jsonHandler.setErrorHandler(errorParser);
		errorParser.addMessagePath("/json/message");
		errorParser.addMessagePath("/json/details/message");
		errorParser.addCodePath("/json/code");
		errorParser.addCodePath("/json/details/code");
		jsonHandler.setRootPath("/json");
		FlowStatus flowStatus = new FlowStatus();
		jsonHandler.setRecordHandler(flowStatus);
		HttpTransfer transfer = new HttpTransfer(req);
		ResponseCollector respCollector = new ResponseCollector(req, jsonHandler, errorParser);
		// Post data and listener are both set before post starts the transfer.
		transfer.setPostData(jsonBody);
		transfer.setListener(respCollector);
		try {
			transfer.post();
		} catch (ConnectorException ex) {
			respCollector.checkErrors();
			throw ex;
		}
		respCollector.checkErrors();
		// Cookies set by this response are returned with the status so that fetchSamlResponse can
		// send them on the resume request.
		return new AuthResult(flowStatus, respCollector.getCookies());
	}

	private static String fetchSamlResponse(ConnectionProperties ctx, ConnectionHandle conn, FlowStatus flowStatus, HashMap<String, String> cookies) throws ConnectorException
	{
		if (cookies == null)
			throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.HTTP, 
					262147, "No cookies available for SAML response extraction."));
		
		// The resumeUrl from the credential step is requested with each collected cookie set by
		// name; no response collector is attached here.
		HttpRequest req = HttpRequests.create(conn, flowStatus.getResumeUrl(), null, null);
		Enumeration eNames = StringUtil.keys(cookies);
		while (eNames.hasMoreElements()) {
			String name = (String)eNames.nextElement();
			req.getSettings().setCookie(name, cookies.get(name));
		}	
		HttpTransfer transfer = new HttpTransfer(req);
		// The body is loaded as XML and handed to SamlResponseExtractor, whose result becomes the
		// return value of authenticate.
		return SamlResponseExtractor.extract(new XmlLoader().load(transfer));
	}

	// Holds the result of submitCredentials: the flow status and the cookies from the response.

	static class AuthResult
	{
		public final FlowStatus flowStatus;
		public final HashMap<String, String> cookies;

		public AuthResult(FlowStatus flowStatus, HashMap<String, String> cookies)
		{
			this.flowStatus = flowStatus;
			this.cookies    = cookies;
		}
	}

	// Allow json response body to contain extra characters beyond the json object itself.
	static class LenientJsonFlow extends JsonResponseHandler
	{
		public LenientJsonFlow(ConnectionProperties ctx) throws ConnectorException
		{
			super(ctx);
		}

		@Override
		public void setPaths(ArrayList<String> params) throws ConnectorException
		{
			// The base path setup runs first, then the parser is configured to ignore characters
			// after the JSON value.
			super.setPaths(params);
			this.parser.config("IgnoreExtraChars=true");
		}
	}

	// Custom structure for deserializing the json response.

	static class FlowStatus implements RecordHandler
	{
		private String status	= null;
		private String resumeUrl	= null;

		/**
		 * Private, so instances are created only inside SsoAuthenticator.
		 */
		private FlowStatus()
		{
		}

		@Override
		public void onRecord(ConnectionProperties ctx) throws ConnectorException
		{
			// Called for each parsed record; every call overwrites both fields, so the last record
			// wins.
			ResultRow m = ctx.getRecord();
			status = m.get("status");
			resumeUrl = m.get("resumeUrl");
		}

		public String getStatus()
		{
			return status;
		}

		public String getResumeUrl()
		{
			return resumeUrl;
		}
	}

	// Custom class for collecting the response from the server. Collects the Location header
	// and cookies.

	static class ResponseCollector implements HttpEventListener, CharDataListener
	{
		public ResponseCollector(HttpRequest req)
		{
			this(req, null, null);
		}

		/**
		 * With a result handler, incoming bytes are decoded by a CharDecoder with a 4096 buffer in
		 * the request's charset, which reports back to onChars; without one, only Location and
		 * cookies are collected and the error handler is not kept.
		 */
		public ResponseCollector(HttpRequest req, CharHandler resultHandler, JsonErrorHandler errorHandler)
		{
			if (resultHandler != null)
			{
				this.m_resultHandler = resultHandler;
				this.m_decoder 	= new CharDecoder(4096, req.getCharset(), null, this);
				this.m_errorHandler = errorHandler;
			}
			else
			{
				this.m_resultHandler = null;
				this.m_decoder 	= null;
				this.m_errorHandler = null;
			}
		}

		public HashMap<String, String> getCookies()
		{
			return m_cookies;
		}

		public String getLocation()
		{
			return location;
		}

		@Override
		public void onHeader(String key, String value)
		{
			if (StringUtil.sameText(key, "Location"))
				location = value;
		}

		@Override
		public void onSetCookie(String name, String value, String expireDate,
				String path, String domainName, boolean secure)
		{
			// A repeated cookie name keeps the last value; expiry, path, domain and the secure
			// flag are dropped.
			m_cookies.put(name, value);
		}

		@Override
		public void onSslServerAuthentication(byte[] cert, String subject, String issuer,
				String status, boolean[] accept) {}
		@Override
		public void onError(int code, String text) {}
		@Override
		public void onStatus(String httpVersion, int statusCode, String text) {}
		@Override
		public void onConnected(int code, String text) {}
		@Override
		public void onDisconnected(int code, String text)	{}
		@Override
		public void onSslStatus(String message) {}
		@Override
		public void onConnectionStatus(String event, int statusCode, String text) {}

		@Override
		public void onTransfer(int direction, byte[] buff, int offset, int length)
		{
			if (m_decoder != null)
			{
				// Only direction 1 transfers are decoded, and a decode failure is stored rather
				// than thrown from this callback.
				if (direction == 1)
				{
					try {
						m_decoder.write(buff, offset, length);
					} catch (Exception exc) {
						m_exception = exc;
					}
				}
			}
		}

		@Override
		public void onRedirect(String value, boolean[] redirect)
		{
			// A redirect target overwrites location, the same field the Location header fills.
			location = value;
		}

		@Override
		public void onChars(char[] buff, int offset, int length) throws Exception {
			// A failure stored earlier is raised on the next chunk, so no more text reaches the
			// handler after it.
			if (m_exception != null)
				throw m_exception;
			if (m_resultHandler != null)
			{
				try {
					m_resultHandler.process(buff, offset, length);
				} catch (ConnectorException tex) {
					// The parse failure is stored as well as thrown, so checkErrors can still
					// report it after the transfer.
					m_exception = tex;
					throw tex;
				}
			}
		}
		@Override
		public void onEndTransfer(int direction) {}
		@Override
		public void onStartTransfer(int direction) {}
		
		public void checkErrors() throws ConnectorException
		{
			// A JSON error from the server takes precedence; otherwise any stored exception is
			// wrapped and thrown, and with neither the method returns normally.
			if (this.m_errorHandler != null && this.m_errorHandler.getError() != null)
				throw this.m_errorHandler.getError();
			if (this.m_exception != null)
				throw ExceptionFactory.wrap(this.m_exception);
		}
		
		private String location	= "";
		private final HashMap<String, String> m_cookies = new HashMap<String, String>();

		private final CharDecoder m_decoder;
		private final CharHandler m_resultHandler;
		private final JsonErrorHandler m_errorHandler;
		private Exception m_exception;
	}
}
