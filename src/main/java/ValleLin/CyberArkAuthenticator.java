package ValleLin;

import java.util.Map;

public class CyberArkAuthenticator implements SsoAuthenticator {
   private static final Object LOCK = new Object();
   private ConnectionHandle connection;
   private CyberArkToken token;

   @Override
   public String authenticate(FunctionContext context) throws ConnectorException {
      this.connection = (ConnectionHandle)context.getParameter("connection");
      SessionCache cache = this.connection.getSessionCache();
      this.token = (CyberArkToken)cache.get("CyberArkToken");
      ConnectionProperties properties = new ConnectionProperties(this.connection);
      String loginUrl = properties.getLoginUrl(SsoProvider.CYBER_ARK);
      String user = properties.getUser();
      String password = properties.getPassword();
      String mfaType = properties.getProperty("MFAType");
      String mfaCode = properties.getMfaCode();
      long mfaTimeout = Math.max(SettingsUtil.toInt(properties.getProperty("MFATimeout"), 60), 0) * 1000L;
      int pollingInterval = Math.max(SettingsUtil.toInt(properties.getProperty("_InternalMFAPollingInterval"), 5), 0) * 1000;
      if(SettingsUtil.isNullOrEmpty(loginUrl)) {
         throw SsoMessages.createError("CyberArk", "'{0}' connection property is required.", new Object[]{"SSOLoginUrl"});
      } else if(SettingsUtil.isNullOrEmpty(user)) {
         throw SsoMessages.createError("CyberArk", "'{0}' connection property is required.", new Object[]{"user"});
      } else {
         ParsedUrl parsedUrl;
         try {
            parsedUrl = new ParsedUrl(loginUrl);
         } catch (Exception exception) {
            throw new InvalidUrlException(exception);
         }

         String baseUrl = parsedUrl.getScheme() + "://" + parsedUrl.getAuthority();
         if(this.token == null) {
            this.token = new CyberArkToken(this.connection, baseUrl);
         }

         if(this.token.isExpired()) {
            this.performChallenges(baseUrl, user, password, mfaType, mfaCode, mfaTimeout, pollingInterval);
         }

         String result = this.loadPage(loginUrl);
         cache.put("CyberArkToken", this.token);
         return result;
      }
   }

   private void performChallenges(String baseUrl, String user, String password, String mfaType, String mfaCode, long mfaTimeout, int pollingInterval) throws ConnectorException {
      JsonDocument response = this.requestChallenges(baseUrl, user);
      String tenantId = extractJsonValue(response, "$['Result']['TenantId']");
      String sessionId = extractJsonValue(response, "$['Result']['SessionId']");
      response.select("$['Result']['Challenges']");
      int challengeCount = response.getChildCount();

      for(int challengeIndex = 0; challengeIndex < challengeCount; ++challengeIndex) {
         String passwordMechanismId = null;
         String mechanismName = null;
         String mechanismId = null;
         response.select("$['Result']['Challenges'][" + challengeIndex + "]['Mechanisms']");
         int mechanismCount = response.getChildCount();

         for(int mechanismIndex = 0; mechanismIndex < mechanismCount; ++mechanismIndex) {
            String name = extractJsonValue(response, "$['Result']['Challenges'][" + challengeIndex + "]['Mechanisms'][" + mechanismIndex + "]['Name']");
            String id = extractJsonValue(response, "$['Result']['Challenges'][" + challengeIndex + "]['Mechanisms'][" + mechanismIndex + "]['MechanismId']");
            // "UP" is answered with the password; otherwise prefer the configured MFA type, else the first mechanism
            if(SettingsUtil.isEqual(name, "UP")) {
               passwordMechanismId = id;
            } else if(SettingsUtil.isEqual(name, mfaType) || SettingsUtil.isNullOrEmpty(mechanismId)) {
               mechanismId = id;
               mechanismName = name;
            }
         }

         if(passwordMechanismId != null) {
            this.advanceAuthentication(baseUrl, "Answer", password, passwordMechanismId, sessionId, tenantId);
         } else {
            if(mechanismId == null) {
               throw SsoMessages.createError("CyberArk", "Failed to resolve a supported mechanism for a challenge. Verify mechanisms enabled for all configured challenges. If you have configured MFA, specify the name of the enabled mechanism as the value of MFAType.", new Object[0]);
            }

            if(SettingsUtil.isNullOrEmpty(mfaCode)) {
               this.connection.getLogger().log(2, LogCategory.SSO, SettingsUtil.format("Initiating out-of-band mechanism \'{0}\'.", mechanismName));
               boolean completed = false;
               this.advanceAuthentication(baseUrl, "StartOOB", null, mechanismId, sessionId, tenantId);
               this.connection.log(2, LogCategory.SSO, "Polling API until the challenge is completed through user interaction or the value specified for MFATimeout is exceeded.");
               long deadline = System.currentTimeMillis() + mfaTimeout;
               int interval = pollingInterval;

               // poll until the user completes the out-of-band challenge or the timeout passes
               do {
                  SettingsUtil.waitOn(LOCK, interval);
                  if(SettingsUtil.isEqual(this.advanceAuthentication(baseUrl, "Poll", null, mechanismId, sessionId, tenantId), "StartNextChallenge") || this.token.getValue() != null) {
                     completed = true;
                     break;
                  }
               } while(System.currentTimeMillis() < deadline);

               if(!completed) {
                  throw SsoMessages.createError("CyberArk", "Failed to authenticate with specified MFAType.", new Object[0]);
               }
            } else {
               try {
                  this.advanceAuthentication(baseUrl, "Answer", mfaCode, mechanismId, sessionId, tenantId);
               } catch (Exception exception) {
                  this.connection.getLogger().log(1, LogCategory.SSO, exception);
                  // restart the whole authentication without the MFA code
                  this.performChallenges(baseUrl, user, password, mfaType, null, mfaTimeout, pollingInterval);
                  break;
               }
            }
         }
      }

   }

   private JsonDocument requestChallenges(String baseUrl, String user) throws ConnectorException {
      RequestSettings settings = createRequest(this.connection);
      settings.setUrl(baseUrl + "/Security/StartAuthentication");
      JsonBuilder body = new JsonBuilder();
      body.put("$['json']['Version']", "1.0", JsonType.STRING);
      body.put("$['json']['User']", user, JsonType.STRING);
      String response = sendRequest(this.connection, settings, "POST", body.toString(), this.token);
      return parseJsonResponse(response);
   }

   private String advanceAuthentication(String baseUrl, String action, String answer, String mechanismId, String sessionId, String tenantId) throws ConnectorException {
      RequestSettings settings = createRequest(this.connection);
      settings.setUrl(baseUrl + "/Security/AdvanceAuthentication");
      JsonBuilder body = new JsonBuilder();
      body.put("$['json']['Action']", action, JsonType.STRING);
      if(!SettingsUtil.isNullOrEmpty(answer)) {
         body.put("$['json']['Answer']", answer, JsonType.STRING);
      }

      body.put("$['json']['MechanismId']", mechanismId, JsonType.STRING);
      body.put("$['json']['SessionId']", sessionId, JsonType.STRING);
      body.put("$['json']['TenantId']", tenantId, JsonType.STRING);
      body.put("$['json']['PersistentLogin']", SettingsUtil.formatBoolean(true), JsonType.BOOLEAN);
      String response = sendRequest(this.connection, settings, "POST", body.toString(), this.token);
      JsonDocument document = parseJsonResponse(response);
      return extractJsonValue(document, "$['Result']['Summary']");
   }

   private String loadPage(String url) throws ConnectorException {
      RequestSettings settings = createRequest(this.connection);
      settings.setUrl(url);
      settings.addCookie(".ASPXAUTH", this.token.getValue());
      settings.setMaxRedirects(0);

      try {
         String response = sendRequest(this.connection, settings, "GET", null, this.token);
         return LoginResponseParser.parse(response);
      } catch (Exception exception) {
         if(SettingsUtil.contains(SettingsUtil.getExceptionMessage(exception), "302", true)) {
            throw new AuthenticationException("CyberArk", SsoMessages.localize("Failed to authenticate. Verify credentials and restart the authentication."));
         } else {
            throw exception;
         }
      }
   }

   protected static RequestSettings createRequest(ConnectionHandle connection) throws ConnectorException {
      RequestSettings settings = ConfigReader.createRequestSettings(connection, false);
      settings.setAuthScheme("None");
      settings.setContentType("application/json");
      String[] maskedFields = new String[]{"Answer", "Auth", "value"};
      SettingsUtil.addAll(settings.getMaskedRequestFields(), maskedFields);
      SettingsUtil.addAll(settings.getMaskedResponseFields(), maskedFields);
      settings.setLogRequest(true);
      settings.setLogResponse(true);
      return settings;
   }

   protected static String sendRequest(ConnectionHandle connection, RequestSettings settings, String method, String body, CyberArkToken token) throws ConnectorException {
      HttpRequest request = new HttpRequest(settings, true);
      request.setBody(body);
      String response = null;
      Map cookies = null;

      try {
         HttpExecutor executor = new HttpExecutor();
         response = executor.execute(request, method);
         if(request.getCookies() != null) {
            cookies = request.getCookies();
            String authCookie = (String)cookies.get(".ASPXAUTH");
            if(!SettingsUtil.isNullOrEmpty(authCookie)) {
               ParsedCookie cookie = ParsedCookie.parse(".ASPXAUTH=" + authCookie);
               if(cookie != null && !SettingsUtil.isNullOrEmpty(cookie.getValue())) {
                  token.update(cookie.getValue(), cookie.getExpires());
               }
            }
         }
      } finally {
         try {
            request.close();
         } catch (Exception exception) {
            connection.getLogger().log(1, LogCategory.SSO, exception);
         }

      }

      return response;
   }

   private static JsonDocument parseJsonResponse(String text) throws ConnectorException {
      JsonDocument document = new JsonDocument();
      document.setLenient(true);
      document.setText(text);
      document.parse();
      checkSuccess(document);
      return document;
   }

   private static void checkSuccess(JsonDocument document) throws ConnectorException {
      if(!SettingsUtil.toBoolean(extractJsonValue(document, "$['success']"), true)) {
         String errorCode = SettingsUtil.defaultIfEmpty(extractJsonValue(document, "$['ErrorCode']"), "CyberArk");
         String message = extractJsonValue(document, "$['Message']");
         throw new ConnectorException(errorCode, message);
      }
   }

   private static String extractJsonValue(JsonDocument document, String path) {
      if(document.hasPath(path)) {
         document.select(path);
         return SettingsUtil.normalizeValue(document.getValue(), true);
      } else {
         return null;
      }
   }
}
