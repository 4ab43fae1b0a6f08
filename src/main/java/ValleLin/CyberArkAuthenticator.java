/*
 * Signs a user in to a CyberArk identity tenant and returns the SAML response taken from the
 * configured login page. authenticate reads the connection properties and reuses the cached token
 * unless it has expired; in that case it runs performChallenges, which starts a session and
 * answers each challenge with the password, an MFA code or out-of-band polling. Every request goes
 * through sendRequest, which copies any .ASPXAUTH cookie from the response into the shared token.
 * loadPage then sends that cookie to the login URL, and the token is written back to the
 * connection cache.
 */
package ValleLin;

import java.util.Map;

public class CyberArkAuthenticator implements Authenticator {
   /**
    * Only used as the object that waitOn pauses on between out-of-band polls; being static, it is
    * one object for all instances.
    */
   private static final Object LOCK = new Object();
   /**
    * Both fields are reassigned at the start of every authenticate call and read by the private
    * helpers, so those helpers depend on authenticate having run first.
    */
   private ConnectionHandle connection;
   private CyberArkToken token;

   @Override
   public String authenticate(ConnectionProperties context) throws ConnectorException {
      this.connection = (ConnectionHandle)context.getObject("connection");
      // Read from the connection cache under the same key it is stored with after a successful
      // page load; null when nothing was cached yet.
      this.token = (CyberArkToken)this.connection.getCached("CyberArkToken");
      AuthProperties properties = new AuthProperties(this.connection);
      String loginUrl = properties.getLoginUrl(SsoProvider.CYBER_ARK);
      String user = properties.getUser();
      String password = properties.getPassword();
      String mfaType = properties.getProperty("MFAType");
      String mfaCode = properties.getMfaCode();
      // Math.max clamps a negative setting to 0 before scaling to milliseconds, so 90 becomes
      // 90000 and -5 becomes 0.
      long mfaTimeout = Math.max(StringUtil.toInt(properties.getProperty("MFATimeout"), 60), 0) * 1000L;
      // Clamped and scaled the same way, so 5 becomes 5000 ms between polls.
      int pollingInterval = Math.max(StringUtil.toInt(properties.getProperty("_InternalMFAPollingInterval"), 5), 0) * 1000;
      // Only the login URL and user are required here; an empty password is allowed because
      // advanceAuthentication leaves out an empty answer.
      if(StringUtil.isNullOrEmpty(loginUrl)) {
         throw SsoMessages.createError("CyberArk", "'{0}' connection property is required.", new Object[]{"SSOLoginUrl"});
      } else if(StringUtil.isNullOrEmpty(user)) {
         throw SsoMessages.createError("CyberArk", "'{0}' connection property is required.", new Object[]{"user"});
      } else {
         java.net.URI parsedUrl;
         try {
            parsedUrl = new java.net.URI(loginUrl);
         } catch (Exception exception) {
            // Any URI syntax failure is reported as InvalidUrlException, wrapping the original
            // exception.
            throw new InvalidUrlException(exception);
         }

         String baseUrl = parsedUrl.getScheme() + "://" + parsedUrl.getAuthority();
         if(this.token == null) {
            // A new token is created only when nothing was cached, and it is bound to this base
            // URL.
            this.token = new CyberArkToken(this.connection, baseUrl);
         }

         // An unexpired token skips every challenge and goes straight to loading the page with its
         // existing cookie.
         if(this.token.isExpired()) {
            this.performChallenges(baseUrl, user, password, mfaType, mfaCode, mfaTimeout, pollingInterval);
         }

         String result = this.loadPage(loginUrl);
         // Cached only after loadPage succeeds; if it throws, the cache keeps its earlier value.
         this.connection.putCached("CyberArkToken", this.token);
         return result;
      }
   }

   /**
    * Starts a session, then walks the returned challenges in order, answering each with one
    * mechanism. A failed request throws through checkSuccess and ends the whole flow.
    */
   private void performChallenges(String baseUrl, String user, String password, String mfaType, String mfaCode, long mfaTimeout, int pollingInterval) throws ConnectorException {
      JsonParser response = this.requestChallenges(baseUrl, user);
      // Tenant and session ids from the start response are echoed in every advance request of this
      // session.
      String tenantId = extractJsonValue(response, "$['Result']['TenantId']");
      String sessionId = extractJsonValue(response, "$['Result']['SessionId']");
      // The parser's current path is moved here, and again before each mechanism count, because
      // extractJsonValue also moves it.
      response.setXPath("$['Result']['Challenges']");
      int challengeCount = response.getChildCount();

      for(int challengeIndex = 0; challengeIndex < challengeCount; ++challengeIndex) {
         // Mechanism choice is reset for each challenge.
         String passwordMechanismId = null;
         String mechanismName = null;
         String mechanismId = null;
         response.setXPath("$['Result']['Challenges'][" + challengeIndex + "]['Mechanisms']");
         int mechanismCount = response.getChildCount();

         for(int mechanismIndex = 0; mechanismIndex < mechanismCount; ++mechanismIndex) {
            String name = extractJsonValue(response, "$['Result']['Challenges'][" + challengeIndex + "]['Mechanisms'][" + mechanismIndex + "]['Name']");
            String id = extractJsonValue(response, "$['Result']['Challenges'][" + challengeIndex + "]['Mechanisms'][" + mechanismIndex + "]['MechanismId']");
            // "UP" is answered with the password; otherwise prefer the configured MFA type, else the first mechanism
            if(StringUtil.isEqual(name, "UP")) {
               passwordMechanismId = id;
            } else if(StringUtil.isEqual(name, mfaType) || StringUtil.isNullOrEmpty(mechanismId)) {
               mechanismId = id;
               mechanismName = name;
            }
         }

         // A challenge listing UP is answered with the password even if other mechanisms are
         // listed, and no MFA step runs for it.
         if(passwordMechanismId != null) {
            this.advanceAuthentication(baseUrl, "Answer", password, passwordMechanismId, sessionId, tenantId);
         } else {
            // Reached when the only mechanisms had no usable id, or the challenge listed none.
            if(mechanismId == null) {
               throw SsoMessages.createError("CyberArk", "Failed to resolve a supported mechanism for a challenge. Verify mechanisms enabled for all configured challenges. If you have configured MFA, specify the name of the enabled mechanism as the value of MFAType.", new Object[0]);
            }

            // Without an MFA code the mechanism is started out of band and the user completes it
            // elsewhere.
            if(StringUtil.isNullOrEmpty(mfaCode)) {
               this.connection.getLogger().log(2, LogCategory.SSO, StringUtil.format("Initiating out-of-band mechanism \'{0}\'.", mechanismName));
               boolean completed = false;
               this.advanceAuthentication(baseUrl, "StartOOB", null, mechanismId, sessionId, tenantId);
               this.connection.getLogger().log(2, LogCategory.SSO, "Polling API until the challenge is completed through user interaction or the value specified for MFATimeout is exceeded.");
               // With MFATimeout 0 the deadline has already passed, but the do-while still makes
               // one poll.
               long deadline = System.currentTimeMillis() + mfaTimeout;

               // poll until the user completes the out-of-band challenge or the timeout passes
               do {
                  StringUtil.waitOn(LOCK, pollingInterval);
                  // Success is a Summary of StartNextChallenge, or a token value that sendRequest
                  // set from an .ASPXAUTH cookie on a poll response.
                  if(StringUtil.isEqual(this.advanceAuthentication(baseUrl, "Poll", null, mechanismId, sessionId, tenantId), "StartNextChallenge") || this.token.getValue() != null) {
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

   /**
    * POSTs Version 1.0 and the user to StartAuthentication; parseJsonResponse throws if success is
    * false.
    */
   private JsonParser requestChallenges(String baseUrl, String user) throws ConnectorException {
      RequestSettings settings = createRequest(this.connection);
      settings.setUrl(baseUrl + "/Security/StartAuthentication");
      JsonBodyBuilder body = new JsonBodyBuilder();
      body.set("/json/Version", "1.0", ParamType.STRING);
      body.set("/json/User", user, ParamType.STRING);
      String response = sendRequest(this.connection, settings, "POST", body.toString(), this.token);
      return parseJsonResponse(response);
   }

   /**
    * Returns Result.Summary, or null when the response has none. StartOOB and Poll pass a null
    * answer, so their body has no Answer field.
    */
   private String advanceAuthentication(String baseUrl, String action, String answer, String mechanismId, String sessionId, String tenantId) throws ConnectorException {
      RequestSettings settings = createRequest(this.connection);
      settings.setUrl(baseUrl + "/Security/AdvanceAuthentication");
      JsonBodyBuilder body = new JsonBodyBuilder();
      body.set("/json/Action", action, ParamType.STRING);
      if(!StringUtil.isNullOrEmpty(answer)) {
         body.set("/json/Answer", answer, ParamType.STRING);
      }

      body.set("/json/MechanismId", mechanismId, ParamType.STRING);
      body.set("/json/SessionId", sessionId, ParamType.STRING);
      body.set("/json/TenantId", tenantId, ParamType.STRING);
      // PersistentLogin is sent as a boolean true on every advance.
      body.set("/json/PersistentLogin", StringUtil.valueOf(true), ParamType.BOOLEAN);
      String response = sendRequest(this.connection, settings, "POST", body.toString(), this.token);
      JsonParser document = parseJsonResponse(response);
      return extractJsonValue(document, "$['Result']['Summary']");
   }

   private String loadPage(String url) throws ConnectorException {
      RequestSettings settings = createRequest(this.connection);
      settings.setUrl(url);
      // The token's current value is sent as the .ASPXAUTH cookie, so the page is loaded as the
      // signed-in user.
      settings.setCookie(".ASPXAUTH", this.token.getValue());
      settings.setRedirectMode(0);

      try {
         String response = sendRequest(this.connection, settings, "GET", null, this.token);
         return SamlResponseExtractor.extract(response);
      } catch (Exception exception) {
         // An error whose message contains 302 is reported as a failed login that needs a restart;
         // any other error is rethrown unchanged.
         if(StringUtil.contains(StringUtil.getMessage(exception), "302", true)) {
            throw new AuthenticationException("CyberArk", SsoMessages.localize("Failed to authenticate. Verify credentials and restart the authentication."));
         } else {
            throw exception;
         }
      }
   }

   /**
    * JSON request settings with no auth scheme and logging on, where the Answer, Auth and value
    * fields are masked in both the request log and the response log.
    */
   protected static RequestSettings createRequest(ConnectionHandle connection) throws ConnectorException {
      RequestSettings settings = new RequestSettings(connection);
      settings.setAuthScheme("None");
      settings.setContentType("application/json");
      String[] maskedFields = new String[]{"Answer", "Auth", "value"};
      java.util.Collections.addAll(settings.getMaskedRequestFields(), maskedFields);
      java.util.Collections.addAll(settings.getMaskedResponseFields(), maskedFields);
      settings.setLogRequest(true);
      settings.setLogResponse(true);
      return settings;
   }

   /**
    * Returns the response body. After the call, an .ASPXAUTH cookie with a non-empty value updates
    * the shared token with its value and max-age. A failure to close the request is only logged,
    * so it never replaces the response or the original exception.
    */
   protected static String sendRequest(ConnectionHandle connection, RequestSettings settings, String method, String body, CyberArkToken token) throws ConnectorException {
      HttpRequest request = new HttpRequest(settings, true);
      request.setPostData(body);
      String response = null;
      Map cookies = null;

      try {
         HttpExecutor executor = new HttpExecutor();
         response = executor.execute(request, method);
         if(request.getCookies() != null) {
            cookies = request.getCookies();
            String authCookie = (String)cookies.get(".ASPXAUTH");
            if(!StringUtil.isNullOrEmpty(authCookie)) {
               // HttpCookie.parse on a single name=value pair yields one cookie; with no Max-Age
               // attribute getMaxAge is -1.
               java.net.HttpCookie cookie = java.net.HttpCookie.parse(".ASPXAUTH=" + authCookie).get(0);
               if(cookie != null && !StringUtil.isNullOrEmpty(cookie.getValue())) {
                  token.update(cookie.getValue(), cookie.getMaxAge());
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

   /**
    * Extra characters around the JSON are ignored when loading. Every parsed response passes
    * checkSuccess before callers read it.
    */
   private static JsonParser parseJsonResponse(String text) throws ConnectorException {
      JsonParser document = new JsonParser(null);
      document.config("IgnoreExtraChars=true");
      document.load(text);
      checkSuccess(document);
      return document;
   }

   private static void checkSuccess(JsonParser document) throws ConnectorException {
      // Only a success value that toBoolean reads as false throws; the error code falls back to
      // CyberArk when ErrorCode is empty.
      if(!StringUtil.toBoolean(extractJsonValue(document, "$['success']"), true)) {
         String errorCode = StringUtil.defaultIfEmpty(extractJsonValue(document, "$['ErrorCode']"), "CyberArk");
         String message = extractJsonValue(document, "$['Message']");
         throw new ConnectorException(errorCode, message);
      }
   }

   /**
    * Returns null for a path the document lacks. A found path also becomes the parser's current
    * path, which later getChildCount calls would see.
    */
   private static String extractJsonValue(JsonParser document, String path) {
      if(document.hasXPath(path)) {
         document.setXPath(path);
         return document.getNodeValue();
      } else {
         return null;
      }
   }
}
