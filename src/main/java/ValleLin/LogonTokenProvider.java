/*
 * Gets a logon token once, caches it and attaches it to outgoing requests as a header. For the
 * Basic, Enterprise, LDAP and WinAD schemes it fetches the logon form with a GET, fills in the
 * credentials and POSTs it back. It reads the token from a captured response header, or else from
 * the first collected result row. Any other scheme goes through SAML: the assertion is posted to
 * an exchange URL, and if that POST fails a GET is sent with the session cookie. handleLogonError
 * drops the cached token after an "FWB 00003" failure, so the next getLogonToken call logs on
 * again.
 */
package ValleLin;

public class LogonTokenProvider
{
   /**
    * Fetching and clearing the token both happen under this lock, so concurrent callers trigger at
    * most one logon. The token field is volatile so hasToken can read it without the lock.
    */
   private final Object lock = new Object();
   private final ConnectionHandle logonConnection;
   private volatile String token;

   public LogonTokenProvider(ConnectionHandle logonConnection)
   {
      this.logonConnection = logonConnection;
   }

   /**
    * Returns the cached token if there is one; otherwise it performs a full logon while holding
    * the lock, so other callers block until it finishes and then reuse the result.
    */
   public String getLogonToken() throws ConnectorException
   {
      synchronized(lock)
      {
         if(token != null)
         {
            return token;
         }

         token = obtainToken(logonConnection);

         if(StringUtil.isNullOrEmpty(token))
         {
            // An empty token is reset to null rather than cached, so the next call tries to log on
            // again instead of returning the empty value.
            token = null;
            throw ErrorFactory.create(ErrorCategory.AUTHENTICATION, "Something went wrong. Could not retrieve the logon token. Please contact our support team.");
         }

         return token;
      }
   }

   /**
    * The cached token is cleared only when it equals the given one. A request that carried an
    * older token therefore cannot discard a newer token fetched in the meantime. A null argument
    * does nothing.
    */
   public void clearToken(String token)
   {
      synchronized(lock)
      {
         if(token != null && this.token != null && this.token.equals(token))
         {
            this.token = null;
         }
      }
   }

   /**
    * Reads the volatile field without locking, so the answer may change as soon as it is returned.
    */
   public boolean hasToken()
   {
      return token != null;
   }

   /**
    * Can trigger a logon, and so throw, if no token is cached yet.
    */
   public void applyToken(HttpRequest request) throws ConnectorException
   {
      String token = getLogonToken();
      RequestSettings requestSettings = request.getSettings();
      requestSettings.setHeader("X-SAP-LogonToken", token);
      requestSettings.setAuthScheme("NONE");
   }

   /**
    * Turns an error whose message contains "FWB 00003" into a new exception with exception.code
    * 401, after clearing the token that the failed request carried. Any other error is rethrown
    * unchanged.
    */
   public void handleLogonError(ConnectorException error, HttpRequest request) throws ConnectorException
   {
      String message = StringUtil.getMessage(error);

      if(StringUtil.contains(message, "FWB 00003", false))
      {
         clearToken(request.getSettings().getHeader("X-SAP-LogonToken"));
         throw ExceptionFactory.create(new ErrorInfo.Builder().message(message).property("exception.code", "401").build());
      }

      throw error;
   }

   private static String obtainToken(ConnectionHandle logonConnection) throws ConnectorException
   {
      // An empty or missing authscheme property falls back to Basic.
      String authScheme = StringUtil.defaultIfEmpty(logonConnection.getProperty("authscheme"), "Basic");

      if(StringUtil.isOneOf(new String[]{"Basic", "Enterprise", "LDAP", "WinAD"}, authScheme, true))
      {
         return logonWithAuthScheme(logonConnection, authScheme);
      }
      else
      {
         return logonWithSso(logonConnection);
      }
   }

   /**
    * Takes three round trips' worth of steps: GET the blank logon form, substitute the scheme,
    * user and password into it, then POST it to the same logon/long path.
    */
   private static String logonWithAuthScheme(ConnectionHandle logonConnection, String authScheme) throws ConnectorException
   {
      String shellTemplate = logonWithNoCredentials(logonConnection);
      // Basic maps to null, so buildLogonBody leaves the form's own auth value in place.
      String scheme = mapAuthScheme(authScheme);
      String username = logonConnection.getProperty("user");
      String password = logonConnection.getProperty("password");
      String logonBody = buildLogonBody(shellTemplate, scheme, username, password);
      ResponseCollector logonResponse = new ResponseCollector();
      ConnectionProperties properties = new PropertiesBuilder().build();
      JsonRequestOptions responseOptions = new JsonRequestOptions(properties);
      // Collects the attrs entries of the JSON response, so the first row can stand in when no
      // token header comes back.
      responseOptions.setRootPath("/entry/content/attrs");
      responseOptions.setCollector(logonResponse);
      HttpRequest request = HttpRequests.create(logonConnection, ServiceUrls.forConnection(logonConnection).appendPath(new String[]{"logon", "long"}).toString(), logonBody, responseOptions);
      RequestSettings requestSettings = request.getSettings();
      requestSettings.setAuthScheme("NONE");
      requestSettings.setAccept("application/xml");
      // The token is only readable afterwards from the captured headers, so it must be named here
      // before execute.
      requestSettings.setHeadersToCapture("X-SAP-LogonToken");
      requestSettings.setCaptureHeaders(true);
      requestSettings.setCaptureCookies(true);
      request.execute("POST");
      String token = extractLogonToken(request);

      if(!StringUtil.isNullOrEmpty(token))
      {
         return token;
      }

      // Fallback when the header is missing or empty: the "attr" value of the first collected row.
      // If there is no row, it throws the same authentication error as getLogonToken.
      ResultRow tokenAttribute = logonResponse.getRow(0);

      if(tokenAttribute != null)
      {
         return tokenAttribute.get("attr");
      }

      throw ErrorFactory.create(ErrorCategory.AUTHENTICATION, "Something went wrong. Could not retrieve the logon token. Please contact our support team.");
   }

   /**
    * Sends the logon/long URL a GET without authentication and returns the raw response body,
    * which serves as the template for the logon POST.
    */
   private static String logonWithNoCredentials(ConnectionHandle logonConnection) throws ConnectorException
   {
      InfoStorePath shellUrl = ServiceUrls.forConnection(logonConnection).appendPath(new String[]{"logon", "long"});
      HttpRequest request = HttpRequests.create(logonConnection, shellUrl.toString(), null, null);
      RequestSettings requestSettings = request.getSettings();
      requestSettings.setAuthScheme("NONE");
      StringOutput outputStream = new StringOutput();
      request.getResponse().setOutput(outputStream);
      request.execute("GET");
      return outputStream.getText();
   }

   /**
    * Fills a logon form template as text. A null scheme leaves the auth value alone. userName and
    * password are replaced only where the template holds an empty string. So a template with
    * "userName":"" gets the quoted user, but one already holding "userName":"x" is left untouched.
    */
   private static String buildLogonBody(String template, String authScheme, String username, String password)
   {
      String updated = template;

      if(authScheme != null)
      {
         // The lazy (.*?) stops at the first closing quote, so only the auth field's value is
         // swapped and the rest of the text is left as is.
         updated = StringUtil.replaceRegex(updated, "(\"auth\"\\s*:\\s*)\"(.*?)\"", "\"auth\":" + StringUtil.quote(authScheme, true));
      }

      updated = StringUtil.replace(updated, "userName\":\"\"", "userName\":" + StringUtil.quote(username, true));
      updated = StringUtil.replace(updated, "password\":\"\"", "password\":" + StringUtil.quote(password, true));
      return updated;
   }

   /**
    * Matching is on the lowercased name; Basic and any unknown scheme yield null.
    */
   private static String mapAuthScheme(String authScheme)
   {
      switch(StringUtil.toLowerCase(authScheme))
      {
         case "enterprise":
            return "secEnterprise";
         case "ldap":
            return "secLDAP";
         case "winad":
            return "secWinAD";
         default:
            return null;
      }
   }

   /**
    * Posts the URL-encoded SAML assertion to the SSOExchangeUrl property and returns the captured
    * token header, which may be null.
    */
   private static String logonWithSso(ConnectionHandle logonConnection) throws ConnectorException
   {
      SamlAssertionProvider assertionProvider = SamlAssertionProvider.create(logonConnection, null);
      String assertion = assertionProvider.getAssertion(new OperationExecutor(logonConnection, null).createContext(null, null));
      String exchangeUrl = logonConnection.getProperty("SSOExchangeUrl");
      String postData = "SAMLResponse=" + StringUtil.urlEncode(assertion);
      HttpRequest request = HttpRequests.create(logonConnection, exchangeUrl, postData, null);
      configureSsoRequest(request.getSettings());

      try
      {
         request.execute("POST");
      }
      catch(Exception error)
      {
         // After a failed exchange POST the error is logged and a second route is tried. The
         // session cookie from the failed response is replayed on a GET to a derived URL. If no
         // such cookie exists, extractSessionId throws and ends the logon.
         logonConnection.getLogger().log(3, LogCategory.SSO, error);
         String sessionId = extractSessionId(request);
         String fallbackUrl = StringUtil.replace(exchangeUrl, "saml/SSO", "v1/logon/saml");
         HttpRequest fallbackRequest = HttpRequests.create(logonConnection, fallbackUrl, null, null);
         RequestSettings fallbackRequestSettings = fallbackRequest.getSettings();
         configureSsoRequest(fallbackRequestSettings);
         fallbackRequestSettings.setCookie("JSESSIONID", sessionId);
         fallbackRequest.execute("GET");
         return extractLogonToken(fallbackRequest);
      }

      return extractLogonToken(request);
   }

   /**
    * Looks the header up by its lowercase name in the captured headers; returns null if it was not
    * captured.
    */
   private static String extractLogonToken(HttpRequest request)
   {
      return (String)request.getResponse().getHeaders().get("x-sap-logontoken");
   }

   /**
    * Applied to both the exchange POST and the fallback GET, so each captures the token, the
    * session cookie and the SAML response header.
    */
   private static void configureSsoRequest(RequestSettings requestSettings) throws ConnectorException
   {
      requestSettings.setAuthScheme("NONE");
      requestSettings.setHeadersToCapture("X-SAP-LogonToken,JSESSIONID,SAMLResponse");
      requestSettings.setCaptureHeaders(true);
      requestSettings.setCaptureCookies(true);
      requestSettings.setContentType("application/x-www-form-urlencoded");
      requestSettings.setRedirectMode(2);
      requestSettings.setOptions("GetOn302Redirect=True");
   }

   /**
    * Throws the authentication error when there is no response or no JSESSIONID cookie.
    */
   private static String extractSessionId(HttpRequest request) throws ConnectorException
   {
      if(request.getResponse() != null && request.getResponse().getCookies().containsKey("JSESSIONID"))
      {
         return (String)request.getResponse().getCookies().get("JSESSIONID");
      }

      throw ErrorFactory.create(ErrorCategory.AUTHENTICATION, "Something went wrong. Could not retrieve the logon token. Please contact our support team.");
   }


}
