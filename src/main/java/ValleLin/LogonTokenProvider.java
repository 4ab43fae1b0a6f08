package ValleLin;

public class LogonTokenProvider
{
   private final Object lock = new Object();
   private final ConnectionContext logonConnection;
   private String token;

   public LogonTokenProvider(ConnectionContext logonConnection)
   {
      this.logonConnection = logonConnection;
   }

   public String getLogonToken() throws DriverException
   {
      synchronized(lock)
      {
         if(token != null)
         {
            return token;
         }

         token = obtainToken(logonConnection);

         if(StringHelper.isNullOrEmpty(token))
         {
            throw LogonExceptions.create("Something went wrong. Could not retrieve the logon token. Please contact our support team.");
         }

         return token;
      }
   }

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

   public boolean hasToken()
   {
      return token != null;
   }

   public void applyToken(HttpRequest request) throws DriverException
   {
      String token = getLogonToken();
      RequestSettings requestSettings = request.getSettings();
      requestSettings.setHeader("X-SAP-LogonToken", token);
      requestSettings.setAuthScheme("NONE");
   }

   public void handleLogonError(DriverException error, HttpRequest request) throws DriverException
   {
      String message = StringHelper.getMessage(error);

      if(StringHelper.contains(message, "FWB 00003", false))
      {
         clearToken(request.getSettings().getHeader("X-SAP-LogonToken"));
         throw ExceptionFactory.create(new ErrorInfo.Builder().message(message).property("exception.code", "401").build());
      }

      throw error;
   }

   private static String obtainToken(ConnectionContext logonConnection) throws DriverException
   {
      String authScheme = StringHelper.defaultIfEmpty(logonConnection.getProperty("authscheme"), "Basic");

      if(StringHelper.isOneOf(new String[]{"Basic", "Enterprise", "LDAP", "WinAD"}, authScheme, true))
      {
         return logonWithAuthScheme(logonConnection, authScheme);
      }
      else
      {
         return logonWithSso(logonConnection);
      }
   }

   private static String logonWithAuthScheme(ConnectionContext logonConnection, String authScheme) throws DriverException
   {
      String shellTemplate = logonWithNoCredentials(logonConnection);
      String scheme = mapAuthScheme(authScheme);
      String username = logonConnection.getProperty("user");
      String password = logonConnection.getProperty("password");
      String logonTemplate = buildLogonBody(shellTemplate, scheme, username, password);
      RowCollector logonResponse = new RowCollector();
      PropertyBag pageingSettings = new SettingsBuilder().build();
      FeedConverter userInfoFeedConverter = new FeedConverter(pageingSettings);
      userInfoFeedConverter.setPath("/entry/content/attrs");
      userInfoFeedConverter.setTarget(logonResponse);
      HttpRequest request = HttpRequests.create(logonConnection, ServiceUrls.forConnection(logonConnection).appendPath(new String[]{"logon", "long"}).toString(), logonTemplate, userInfoFeedConverter);
      RequestSettings requestSettings = request.getSettings();
      requestSettings.setAuthScheme("NONE");
      requestSettings.setAccept("application/xml");
      requestSettings.setHeadersToCapture("X-SAP-LogonToken");
      requestSettings.setCaptureHeaders(true);
      requestSettings.setCaptureCookies(true);
      request.execute("POST");
      String token = extractLogonToken(request);

      if(!StringHelper.isNullOrEmpty(token))
      {
         return token;
      }

      DataRow tokenAttribute = logonResponse.get(0);

      if(tokenAttribute != null)
      {
         return tokenAttribute.get("attr");
      }

      throw LogonExceptions.create("Something went wrong. Could not retrieve the logon token. Please contact our support team.");
   }

   private static String logonWithNoCredentials(ConnectionContext logonConnection) throws DriverException
   {
      UrlBuilder shellUrl = ServiceUrls.forConnection(logonConnection).appendPath(new String[]{"logon", "long"});
      HttpRequest request = HttpRequests.create(logonConnection, shellUrl.toString(), null, null);
      RequestSettings requestSettings = request.getSettings();
      requestSettings.setAuthScheme("NONE");
      StringOutput outputStream = new StringOutput();
      request.getResponse().setOutput(outputStream);
      request.execute("GET");
      return outputStream.getText();
   }

   private static String buildLogonBody(String template, String authScheme, String username, String password)
   {
      String updated = template;

      if(authScheme != null)
      {
         updated = StringHelper.replaceRegex(updated, "(\"auth\"\\s*:\\s*)\"(.*?)\"", "\"auth\":" + StringHelper.quote(authScheme, true));
      }

      updated = StringHelper.replace(updated, "userName\":\"\"", "userName\":" + StringHelper.quote(username, true));
      updated = StringHelper.replace(updated, "password\":\"\"", "password\":" + StringHelper.quote(password, true));
      return updated;
   }

   private static String mapAuthScheme(String authScheme)
   {
      switch(StringHelper.toLowerCase(authScheme))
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

   private static String logonWithSso(ConnectionContext logonConnection) throws DriverException
   {
      SamlAssertionProvider assertionProvider = SamlAssertionProvider.create(logonConnection, null);
      String assertion = assertionProvider.getAssertion(new OperationExecutor(logonConnection, null).createContext((OperationRequest) null, (OperationListener) null));
      String defaultUrl = ConnectionSettings.getProperty(logonConnection, "SSOExchangeUrl");
      String postData = "SAMLResponse=" + StringHelper.urlEncode(assertion);
      HttpRequest request = HttpRequests.create(logonConnection, defaultUrl, postData, null);
      configureSsoRequest(request.getSettings());

      try
      {
         request.execute("POST");
      }
      catch(Exception error)
      {
         logonConnection.getLogger().log(3, LogCategory.SSO, error);
         String sessionId = extractSessionId(request);
         String fallbackUrl = StringHelper.replace(defaultUrl, "saml/SSO", "v1/logon/saml");
         HttpRequest fallbackRequest = HttpRequests.create(logonConnection, fallbackUrl, null, null);
         RequestSettings fallbackRequestSettings = request.getSettings();
         configureSsoRequest(fallbackRequestSettings);
         fallbackRequestSettings.setCookie("JSESSIONID", sessionId);
         fallbackRequest.execute("GET");
         return extractLogonToken(fallbackRequest);
      }

      return extractLogonToken(request);
   }

   private static String extractLogonToken(HttpRequest request)
   {
      return (String)request.getResponse().getHeaders().get("x-sap-logontoken");
   }

   private static void configureSsoRequest(RequestSettings requestSettings) throws DriverException
   {
      requestSettings.setAuthScheme("NONE");
      requestSettings.setHeadersToCapture("X-SAP-LogonToken,JSESSIONID,SAMLResponse");
      requestSettings.setCaptureHeaders(true);
      requestSettings.setCaptureCookies(true);
      requestSettings.setContentType("application/x-www-form-urlencoded");
      requestSettings.setRedirectMode(2);
      requestSettings.setOptions("GetOn302Redirect=True");
   }

   private static String extractSessionId(HttpRequest request) throws DriverException
   {
      if(request.getResponse() != null && request.getResponse().getCookies().containsKey("JSESSIONID"))
      {
         return (String)request.getResponse().getCookies().get("JSESSIONID");
      }

      throw LogonExceptions.create("Something went wrong. Could not retrieve the logon token. Please contact our support team.");
   }


}
