/*
 * Drives OAuth 1.0 and 2.0 authorization by copying settings from a shared OAuthSession into a
 * fresh OAuthRequest, running the network step, then writing tokens, expiry, refresh token and
 * extra response parameters back into the session. When not testing, it also writes them into
 * ConnectionProperties and saves them. runGrantFlow picks a path from the mode and grant type:
 * password grant, interactive authorization code (local callback server plus system browser),
 * redirect, or a direct token request. The session is mutable state passed between steps: the
 * verifier, callback URL, PKCE verifier, params and response headers/body are written by one step
 * and read by a later one. In the code flow, the authorization URL and verifier must therefore be
 * produced before requestAccessToken runs. The remaining helpers map connection property names to
 * internal option names, set JWT options, raise OAuth errors and render the callback status page.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

// Shared OAuth flow orchestration for both 1.0 and 2.0 grant types.
public class OAuthFlowHelper {
	
	// Builds the authorization URL, fetching a request token first for OAuth 1.0.
	public static String buildRequestUrl(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting) throws ConnectorException {
		// The session's token holder is preferred as the request context; only when it is null is
		// the request built from the connection properties.
		OAuthRequest oAuthRequest;
		if (oAuthSettings.getOAuthTokenHolder() != null) {
			oAuthRequest = new OAuthRequest(oAuthSettings.getOAuthTokenHolder());
		} else {
			oAuthRequest = new OAuthRequest(connectionProperties);
		}
		boolean failed = false;
		// A null or empty version is treated as "1.0", so an unconfigured session takes the
		// request-token branch below.
		String oAuthVersion = Utils.ifEmpty(oAuthSettings.getVersion(), "1.0");
		oAuthRequest.setVersion(oAuthVersion);
		// An explicit redirect URL takes precedence over the callback URL, and the hosted relay
		// check below runs only when no redirect URL is set.
		if (!Utils.isNullOrEmpty(oAuthSettings.getRedirectUrl())) {
			oAuthRequest.setCallbackUrl(oAuthSettings.getRedirectUrl());
		} else {
			// With the hosted relay callback, enforceStateCallback validates the state parameter
			// and may rewrite the session callback URL to carry it. That call must come before the
			// callback URL is read on the next line.
			if ("https://oauth.northwind.example/oauth/".equals(oAuthSettings.getCallbackUrl())) {
				enforceStateCallback(oAuthSettings);
			}
			oAuthRequest.setCallbackUrl(oAuthSettings.getCallbackUrl());
		}
		oAuthRequest.setClientId(oAuthSettings.getClientId());
		oAuthRequest.setClientSecret(oAuthSettings.getClientSecret());
		oAuthRequest.setOtherOptions(oAuthSettings.getOtherOptions());
		oAuthRequest.setLogFile(oAuthSettings.getLogFile());
		oAuthRequest.setVerbosity(oAuthSettings.getVerbosity());
		oAuthRequest.setJwtUseCertStore(oAuthSettings.isUseJwtCertStore());
		oAuthRequest.setJwtKeyStoreName(oAuthSettings.getJwtKeyStoreName());
		// A null or empty alias is passed as an empty string.
		oAuthRequest.setJwtKeyAlias(!Utils.isNullOrEmpty(oAuthSettings.getJwtKeyAlias()) ? oAuthSettings.getJwtKeyAlias() : "");
		oAuthRequest.setJwtKeyPassword(oAuthSettings.getJwtKeyPassword());
		oAuthRequest.setJwtKeyType(oAuthSettings.getJwtKeyType());
		addProxySettings(oAuthRequest, oAuthSettings);
		// A version other than "1.0" or "2.0" skips both branches: no grant type, PKCE or custom
		// params are set before the URL is built.
		if (oAuthVersion.equals("1.0")) {
			oAuthRequest.setSignMethod(oAuthSettings.getSignMethodCode());
			copyCustomParams(oAuthSettings, oAuthRequest);
			try {
				// The flag is raised before the fetch and cleared only after it returns. If
				// fetchRequestToken throws, the finally block sees true and records an ERROR
				// entry.
				failed = true;
				oAuthRequest.fetchRequestToken(oAuthSettings.getRequestTokenUrl());
				failed = false;
				// In testing mode the request token and secret go only to the session, never to
				// the connection properties.
				if (!isTesting && connectionProperties != null) {
					connectionProperties.setProperty("token", oAuthRequest.getToken());
					connectionProperties.setProperty("token_secret", oAuthRequest.getTokenSecret());
				}
				oAuthSettings.setToken(oAuthRequest.getToken());
				oAuthSettings.setTokenSecret(oAuthRequest.getTokenSecret());
			} finally {
				// Runs on both success and failure, so the response headers and body remain
				// available for diagnosing a failed request-token call.
				oAuthSettings.setResponseHeaders(oAuthRequest.getResponseHeaders());
				oAuthSettings.setResponseBody(oAuthRequest.getResponseBody());
				if (connectionProperties != null) {
					Hashtable<String, String> params = new Hashtable<>();
					for (int i = 0; i < oAuthRequest.getParamCount(); i++) {
						// The name is lowercased only for the comparison; the stored key keeps the
						// server's original casing.
						String paramName = oAuthRequest.getParamName(i).toLowerCase();
						// The token and secret are stored under their own keys, so they are kept
						// out of the "param:" entries.
						if (!paramName.equals("oauth_token") && !paramName.equals("oauth_token_secret")) {
							// When testing, the extra parameters go into a new table that replaces
							// the session params at the end, not into connection properties.
							if (isTesting) {
								params.put("param:" + oAuthRequest.getParamName(i), oAuthRequest.getParamValue(i));
							} else {
								connectionProperties.setProperty("param:" + oAuthRequest.getParamName(i), oAuthRequest.getParamValue(i));
							}
						}
					}
					// The ERROR marker is added only outside testing and only when the
					// request-token fetch threw.
					if (isTesting) {
						oAuthSettings.setParams(params);
					} else if (failed) {
						connectionProperties.addEntry("ERROR", "");
					}
				}
			}
		} else if (oAuthVersion.equals("2.0")) {
			// A null grant type is sent as an empty string.
			oAuthRequest.setGrantType(Utils.ifEmpty(oAuthSettings.getGrantType(), ""));
			copyCustomParams(oAuthSettings, oAuthRequest);
			if (oAuthSettings.isUsePkce()) {
				// The PKCE verifier is created only once per session. requestAccessToken later
				// sends this same value as the code verifier, so it must survive until the token
				// request.
				if (Utils.isNullOrEmpty(oAuthSettings.getPkceVerifier())) {
					// createVerifier is told whether an HTTP test file is configured, on the
					// connection (replay or generate) or on the token holder.
					String httpTestFile = Utils.ifEmpty(connectionProperties.getProperty("__httptestfile"), connectionProperties.getProperty("__genhttptestfile"));
					String holderTestFile = "";
					if (oAuthSettings.getOAuthTokenHolder() != null) {
						holderTestFile = oAuthSettings.getOAuthTokenHolder().getTestFile();
					}
					oAuthSettings.setPkceVerifier(HttpTestHelper.createVerifier(!Utils.isNullOrEmpty(httpTestFile) || !Utils.isNullOrEmpty(holderTestFile)));
				}
				// The challenge is derived from the verifier now held in the session, together
				// with the method reported for that session.
				oAuthRequest.setCodeChallenge(HttpTestHelper.createChallenge(oAuthSettings));
				oAuthRequest.setCodeChallengeMethod(HttpTestHelper.getChallengeMethod(oAuthSettings));
			}
		}
		// Any state, callback or custom parameters set above end up in the URL built here.
		String authorizationUrl = oAuthRequest.buildAuthorizationUrl(oAuthSettings, oAuthSettings.getAuthorizeUrl(), oAuthSettings.getAuthorizationOptions());
		// Outside testing, the URL is persisted under "url" and the properties are saved
		// immediately.
		if (!isTesting && connectionProperties != null) {
			connectionProperties.setProperty("url", authorizationUrl);
			connectionProperties.save();
		}
		return authorizationUrl;
	}
	
	// Executes the token request using the configured grant flow settings.
	public static void requestAccessToken(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting) throws ConnectorException {
		// Uses the same request context rule as buildRequestUrl: token holder first, connection
		// properties otherwise.
		OAuthRequest oAuthRequest;
		if (oAuthSettings.getOAuthTokenHolder() != null) {
			oAuthRequest = new OAuthRequest(oAuthSettings.getOAuthTokenHolder());
		} else {
			oAuthRequest = new OAuthRequest(connectionProperties);
		}
		boolean failed = false;
		String oAuthVersion = Utils.ifEmpty(oAuthSettings.getVersion(), "1.0");
		oAuthRequest.setVersion(oAuthVersion);
		// In external mode all version-specific setup is skipped and the token is fetched with
		// fetchToken instead of fetchAccessToken.
		oAuthRequest.setExternal(oAuthSettings.isExternal());
		oAuthRequest.setCallbackUrl(oAuthSettings.getCallbackUrl());
		oAuthRequest.setClientId(oAuthSettings.getClientId());
		oAuthRequest.setClientSecret(oAuthSettings.getClientSecret());
		oAuthRequest.setBasicAuth(oAuthSettings.getBasicAuthFlag());
		oAuthRequest.setRequestOptions(oAuthSettings.getRequestOptions());
		oAuthRequest.setJwtUseCertStore(oAuthSettings.isUseJwtCertStore());
		oAuthRequest.setOtherOptions(oAuthSettings.getOtherOptions());
		oAuthRequest.setLogFile(oAuthSettings.getLogFile());
		oAuthRequest.setVerbosity(oAuthSettings.getVerbosity());
		oAuthRequest.setHideRequestFromLogFile(oAuthSettings.getHideRequestFromLogFile());
		oAuthRequest.setWebServerTimeout(oAuthSettings.getWebServerTimeout());
		addProxySettings(oAuthRequest, oAuthSettings);
		if (!oAuthSettings.isExternal()) {
			if (oAuthVersion.equals("1.0")) {
				// For OAuth 1.0 the request token and secret from buildRequestUrl are needed to
				// sign the access token exchange.
				oAuthRequest.setToken(oAuthSettings.getToken());
				oAuthRequest.setTokenSecret(oAuthSettings.getTokenSecret());
				oAuthRequest.setSignMethod(oAuthSettings.getSignMethodCode());
			} else if (oAuthVersion.equals("2.0")) {
				oAuthRequest.setClientAssertion(oAuthSettings.isClientAssertion());
				oAuthRequest.setUseJwt(oAuthSettings.isUseJwt());
				// An assertion is built from the session when either JWT bearer or client
				// assertion is enabled, and sent under the configured assertion name.
				if (oAuthSettings.isUseJwt() || oAuthSettings.isClientAssertion()) {
					oAuthRequest.setAssertion(AssertionBuilder.build(oAuthSettings));
					oAuthRequest.setAssertionName(oAuthSettings.getAssertionName());
				}
				// Under client assertion, no grant type or PKCE verifier is set on the request.
				if (!oAuthSettings.isClientAssertion()) {
					oAuthRequest.setGrantType(Utils.ifEmpty(oAuthSettings.getGrantType(), ""));
					if (oAuthSettings.isUsePkce()) {
						// This must be the verifier whose challenge went into the authorization
						// URL.
						oAuthRequest.setCodeVerifier(oAuthSettings.getPkceVerifier());
					}
				}
			}
		}
		// Custom params are copied for every mode, external included, after the version-specific
		// fields are set.
		copyCustomParams(oAuthSettings, oAuthRequest);
		String postData = oAuthSettings.getPostData();
		// Raw post data replaces the generated body and forces a form-urlencoded content type.
		if (!Utils.isNullOrEmpty(postData)) {
			oAuthRequest.setPostData(postData);
			oAuthRequest.setContentType("application/x-www-form-urlencoded");
		}
		try {
			failed = true;
			if (oAuthSettings.isExternal()) {
				oAuthRequest.fetchToken(oAuthSettings.getAccessTokenUrl());
			} else {
				String otherOptions = oAuthSettings.getOtherOptions();
				boolean encryptSecret = false;
				boolean useBasicAuth = false;
				boolean includeCredentials = true;
				// Each option name is compared with the whole otherOptions string, so at most one
				// of these options takes effect. "useBasicAuthToGetToken" alone sets basic auth,
				// but a combined string such as "shouldEncryptSecret,useBasicAuthToGetToken"
				// matches none. Only notIncludeCredentials is matched case-insensitively.
				if (!Utils.isNullOrEmpty(otherOptions)) {
					if (otherOptions.equals("shouldEncryptSecret")) {
						encryptSecret = true;
					}
					if (otherOptions.equals("useBasicAuthToGetToken")) {
						useBasicAuth = true;
					}
					if (otherOptions.equals("sendAuthViaPostData")) {
						useBasicAuth = false;
					}
					if (Utils.equalsIgnoreCase(otherOptions, "notIncludeCredentials")) {
						includeCredentials = false;
					}
				}
				// The callback inclusion flag and JWT key settings are applied only on the
				// non-external path, just before fetchAccessToken.
				oAuthRequest.setIncludeCallbackUrl(oAuthSettings.isIncludeCallbackUrl());
				oAuthRequest.setJwtKeyStoreName(oAuthSettings.getJwtKeyStoreName());
				oAuthRequest.setJwtKeyAlias(!Utils.isNullOrEmpty(oAuthSettings.getJwtKeyAlias()) ? oAuthSettings.getJwtKeyAlias() : "");
				oAuthRequest.setJwtKeyPassword(oAuthSettings.getJwtKeyPassword());
				oAuthRequest.setJwtKeyType(oAuthSettings.getJwtKeyType());
				// The verifier carries the authorization code or OAuth 1.0 verifier. The refresh
				// token and the three parameter tables come from the session as they stand at this
				// point.
				oAuthRequest.fetchAccessToken(oAuthSettings.getAccessTokenUrl(), oAuthSettings.getVerifier(), oAuthSettings.getRefreshToken(), encryptSecret, useBasicAuth, includeCredentials, oAuthSettings.getPostDataParams(), oAuthSettings.getParams(), oAuthSettings.getUrlParams());
			}
			// Reached only when the fetch returned normally. The token and secret are copied to
			// the session first, then to the properties outside testing.
			failed = false;
			oAuthSettings.setToken(oAuthRequest.getToken());
			oAuthSettings.setTokenSecret(oAuthRequest.getTokenSecret());
			if (!isTesting && connectionProperties != null) {
				connectionProperties.setProperty("token", oAuthRequest.getToken());
				connectionProperties.setProperty("token_secret", oAuthRequest.getTokenSecret());
			}
		} finally {
			// processTokenResponse runs on both success and failure; the failed flag decides
			// whether an ERROR entry is added.
			processTokenResponse(oAuthSettings, connectionProperties, oAuthRequest, isTesting, failed);
		}
		// The save is skipped when the fetch throws, because the exception leaves the method after
		// the finally block runs.
		if (!isTesting && connectionProperties != null) {
			connectionProperties.save();
		}
	}
	
	// Copies token response fields into settings and captures any extra parameters.
	private static void processTokenResponse(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, OAuthRequest oAuthRequest, boolean isTesting, boolean failed) throws ConnectorException {
		// Response headers and body are stored before the parameter loop, so they are kept even if
		// the loop fails.
		oAuthSettings.setResponseHeaders(oAuthRequest.getResponseHeaders());
		oAuthSettings.setResponseBody(oAuthRequest.getResponseBody());
		for (int i = 0; i < oAuthRequest.getParamCount(); i++) {
			String paramName = oAuthRequest.getParamName(i).toLowerCase();
			// A non-numeric expires_in is stored as -1.
			if (paramName.equals("expires_in")) {
				oAuthSettings.setExpiresIn(Utils.parseInt(oAuthRequest.getParamValue(i), -1));
			} else if (paramName.equals("refresh_token")) {
				oAuthSettings.setRefreshToken(oAuthRequest.getParamValue(i));
			}
			// Unlike buildRequestUrl, access_token is excluded here too, while expires_in and
			// refresh_token are still stored as params.
			if (!paramName.equals("oauth_token") && !paramName.equals("oauth_token_secret") && !paramName.equals("access_token")) {
				// With no connection properties, or in testing, values go into the session's own
				// param table, which must therefore be non-null. Null values are stored as empty
				// strings.
				if (!isTesting && connectionProperties != null) {
					connectionProperties.setProperty("param:" + oAuthRequest.getParamName(i), Utils.ifEmpty(oAuthRequest.getParamValue(i), ""));
				} else {
					oAuthSettings.getParams().put(oAuthRequest.getParamName(i), Utils.ifEmpty(oAuthRequest.getParamValue(i), ""));
				}
			}
		}
		// Matches the ERROR marker rule in buildRequestUrl: only outside testing, after a failed
		// fetch.
		if (failed && !isTesting && connectionProperties != null) {
			connectionProperties.addEntry("ERROR", "");
		}
	}
	
	// Signs a URL using the active client settings.
	public static String signUrl(OAuthSession oAuthSettings, String url, String httpMethod) throws ConnectorException {
		// Builds a one-off request from the session context rather than the token holder and
		// returns the signed result; nothing is stored back into the session or properties.
		OAuthRequest oAuthRequest = new OAuthRequest(oAuthSettings.getContext());
		oAuthRequest.setClientId(oAuthSettings.getClientId());
		oAuthRequest.setClientSecret(oAuthSettings.getClientSecret());
		oAuthRequest.setSignMethod(oAuthSettings.getSignMethodCode());
		oAuthRequest.setCallbackUrl(oAuthSettings.getCallbackUrl());
		oAuthRequest.setContentType(oAuthSettings.getContentType());
		oAuthRequest.setVersion(oAuthSettings.getVersion());
		oAuthRequest.setOtherOptions(oAuthSettings.getOtherOptions());
		oAuthRequest.setLogFile(oAuthSettings.getLogFile());
		oAuthRequest.setVerbosity(oAuthSettings.getVerbosity());
		oAuthRequest.setHideRequestFromLogFile(oAuthSettings.getHideRequestFromLogFile());
		oAuthRequest.setJwtKeyStoreName(oAuthSettings.getJwtKeyStoreName());
		oAuthRequest.setJwtKeyPassword(oAuthSettings.getJwtKeyPassword());
		oAuthRequest.setJwtKeyAlias(oAuthRequest.getJwtKeyAlias());
		oAuthRequest.setJwtKeyType(oAuthRequest.getJwtKeyType());
		addProxySettings(oAuthRequest, oAuthSettings);
		// Any exception from setting the post data is wrapped into a ConnectorException.
		try {
			oAuthRequest.setPostData(oAuthSettings.getPostData());
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
		oAuthRequest.setToken(oAuthSettings.getToken());
		oAuthRequest.setTokenSecret(oAuthSettings.getTokenSecret());
		oAuthRequest.setAssertionName(oAuthSettings.getAssertionName());
		// Signing uses the session's current token and secret, so it is meaningful only after a
		// token has been obtained or set.
		return oAuthRequest.sign(url, httpMethod);
	}
	
	// Routes the shared OAuth flow based on the selected grant type.
	public static void runGrantFlow(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting, int mode) throws ConnectorException {
		// Precedence is mode 4, then mode 3 or a "password" grant type in any case, then mode 1,
		// then everything else. For example, mode 1 with grant type "Password" runs the password
		// grant, because that test comes first.
		if (mode == 4) {
			handleRedirectFlow(oAuthSettings, connectionProperties, isTesting);
		} else if (mode == 3 || oAuthSettings.getGrantType().toLowerCase().equals("password")) {
			runPasswordGrant(oAuthSettings, connectionProperties, isTesting);
		} else if (mode == 1) {
			runAuthorizationGrant(oAuthSettings, connectionProperties, isTesting);
		} else {
			runCredentialsFlow(oAuthSettings, connectionProperties, isTesting);
		}
	}
	
	// Copies the OAuth connection properties into the internal OAuth option names.
	public static void addOAuthParameters(ConnectionSettings connectionSettings) throws ConnectorException {
		// Each public connection property is copied under the internal snake_case key read by the
		// OAuth settings.
		Utils.putProperty(connectionSettings, "token", connectionSettings.get("OAuthAccessToken"));
		Utils.putProperty(connectionSettings, "token_secret", connectionSettings.get("OAuthAccessTokenSecret"));
		Utils.putProperty(connectionSettings, "authorize_url", connectionSettings.get("OAuthAuthorizationUrl"));
		Utils.putProperty(connectionSettings, "access_token_url", connectionSettings.get("OAuthAccessTokenUrl"));
		Utils.putProperty(connectionSettings, "callback_url", connectionSettings.get("CallbackUrl"));
		Utils.putProperty(connectionSettings, "include_callback_url", connectionSettings.get("IncludeCallbackURL"));
		Utils.putProperty(connectionSettings, "client_id", connectionSettings.get("OAuthClientId"));
		Utils.putProperty(connectionSettings, "client_secret", connectionSettings.get("OAuthClientSecret"));
		// ResponseType and GrantType both feed grant_type; GrantType is applied second.
		Utils.putProperty(connectionSettings, "grant_type", connectionSettings.get("ResponseType"));
		Utils.putProperty(connectionSettings, "grant_type", connectionSettings.get("GrantType"));
		Utils.putProperty(connectionSettings, "other_options", connectionSettings.get("OtherOptions"));
		Utils.putProperty(connectionSettings, "post_data", connectionSettings.get("PostData"));
		Utils.putProperty(connectionSettings, "refresh_token", connectionSettings.get("OAuthRefreshToken"));
		Utils.putProperty(connectionSettings, "request_token_url", connectionSettings.get("OAuthRequestTokenUrl"));
		Utils.putProperty(connectionSettings, "sign_method", connectionSettings.get("SignMethod"));
		Utils.putProperty(connectionSettings, "version", connectionSettings.get("OAuthVersion"));
		for (String name : connectionSettings.getMatching("OAuthParam:*")) {
			// substring(11) strips the eleven characters of "OAuthParam:", so "OAuthParam:scope"
			// becomes "param:scope".
			Utils.putProperty(connectionSettings, "param:" + name.substring(11), connectionSettings.get(name));
		}
	}
	
	// Configures JWT-specific settings when JWT auth is enabled.
	public static boolean applyJwtSettings(ConnectionSettings connectionSettings) throws ConnectorException {
		// JWT is enabled by either boolean flag, or by a JWT certificate or encryption key being
		// present.
		boolean useJwt = Utils.parseBoolean(connectionSettings.get("oauthusejwt"), false) || !Utils.isNullOrEmpty(connectionSettings.get("OAuthJWTCert")) || !Utils.isNullOrEmpty(connectionSettings.get("OAuthJWTEncryptionKey")) || Utils.parseBoolean(connectionSettings.get("oauth_use_jwt"), false);
		if (useJwt) {
			// The certificate store flag is forced on together with JWT.
			Utils.putProperty(connectionSettings, "oauth_use_jwt", "true");
			Utils.putProperty(connectionSettings, "oauth_use_jwt_cert_store", "true");
			Utils.putProperty(connectionSettings, "jwt_audience", connectionSettings.get("OAuthJWTAudience"));
			Utils.putProperty(connectionSettings, "jwt_issuer", connectionSettings.get("OAuthJWTIssuer"));
			Utils.putProperty(connectionSettings, "jwt_subject", connectionSettings.get("OAuthJWTSubject"));
			Utils.putProperty(connectionSettings, "jwt_validity_time", connectionSettings.get("OAuthJWTValidityTime"));
			// The signature algorithm defaults to RS256 when OAuthJWTEncryption is empty.
			Utils.putProperty(connectionSettings, "jwt_signature_algorithm", Utils.ifEmpty(connectionSettings.get("OAuthJWTEncryption"), "RS256"));
			Utils.putProperty(connectionSettings, "jwt_signature_key", connectionSettings.get("OAuthJWTEncryptionKey"));
			Utils.putProperty(connectionSettings, "jwt_cert_subject", connectionSettings.get("OAuthJWTCertSubject"));
			Utils.putProperty(connectionSettings, "jwt_cert_store", connectionSettings.get("OAuthJWTCert"));
			Utils.putProperty(connectionSettings, "jwt_cert_store_type", connectionSettings.get("OAuthJWTCertType"));
			Utils.putProperty(connectionSettings, "jwt_cert_store_password", connectionSettings.get("OAuthJWTCertPassword"));
			if (!Utils.isNullOrEmpty(connectionSettings.get("OAuthJWTHeaders"))) {
				// The headers value is a comma list of name=value pairs. For "kid=1,typ=JWT",
				// index 0 gets kid/1 and index 1 gets typ/JWT. Each entry needs an "=" for
				// header[1] to exist.
				String[] headers = Utils.split(connectionSettings.get("OAuthJWTHeaders"), ",");
				for (int i = 0; i < headers.length; i++) {
					String[] header = Utils.split(headers[i], "=");
					connectionSettings.setAt("jwt_extraHeaderParams", header[0], i);
					connectionSettings.setAt("jwt_extraHeaderParamsValue", header[1], i);
				}
			}
			Utils.putProperty(connectionSettings, "jwt_scope", connectionSettings.get("Scope"));
		}
		// Callers learn whether JWT settings were applied.
		return useJwt;
	}
	
	// Copies shared proxy and transport settings to the outbound OAuth request.
	private static void addProxySettings(OAuthRequest oAuthRequest, OAuthSession oAuthSettings) throws ConnectorException {
		// Proxy, firewall, client certificate and record-to-file options are copied onto each
		// outbound request. buildRequestUrl, requestAccessToken, signUrl and runPasswordGrant call
		// it before any network work.
		oAuthRequest.setOption("SSLCert", oAuthSettings.getSslCert());
		oAuthRequest.setOption("firewall_server", oAuthSettings.getFirewallServer());
		oAuthRequest.setOption("firewall_type", oAuthSettings.getFirewallType());
		oAuthRequest.setOption("firewall_user", oAuthSettings.getFirewallUser());
		oAuthRequest.setOption("firewall_password", oAuthSettings.getFirewallPassword());
		oAuthRequest.setOption("firewall_port", oAuthSettings.getFirewallPort());
		oAuthRequest.setOption("proxy_auto", oAuthSettings.getProxyAuto());
		oAuthRequest.setOption("proxy_authscheme", oAuthSettings.getProxyAuthScheme());
		oAuthRequest.setOption("proxy_ssltype", oAuthSettings.getProxySslType());
		oAuthRequest.setOption("proxy_server", oAuthSettings.getProxyServer());
		oAuthRequest.setOption("proxy_user", oAuthSettings.getProxyUser());
		oAuthRequest.setOption("proxy_password", oAuthSettings.getProxyPassword());
		oAuthRequest.setOption("proxy_port", oAuthSettings.getProxyPort());
		oAuthRequest.setOption("recordtofile", oAuthSettings.getRecordToFileName());
	}
	
	// Throws a normalized ConnectorException with OAuth error metadata.
	public static void throwOAuthError(Exception exc, MultipartBody multipartBody, String error, String errorDescription, String errorUri) throws ConnectorException {
		// The details are assembled from the error parts. Error "invalid_grant", description
		// "expired" and URI "u" give "invalid_grant: expired (more details at u)". The ": "
		// separator appears only when both error and description are present.
		String message = "Failed to retrieve OAuth token information.";
		String details = "";
		String errorText = Utils.ifEmpty(error, "");
		String descriptionText = Utils.ifEmpty(errorDescription, "");
		String uriText = Utils.ifEmpty(errorUri, "");
		if (!errorText.equals("")) {
			details = details + errorText;
		}
		if (!descriptionText.equals("")) {
			if (!errorText.equals("")) {
				details = details + ": ";
			}
			details = details + descriptionText;
		}
		if (!uriText.equals("")) {
			details = details + " (more details at " + uriText + ")";
		}
		// Exception text is used only when all three OAuth fields are empty. With no details and a
		// null exception, the base message stands alone.
		if (!Utils.isNullOrEmpty(details)) {
			message = message + " " + details;
		} else if (exc != null) {
			message = message + " " + Utils.exceptionMessage(exc);
		}
		// This method never returns normally. The error properties carry the original arguments,
		// which may be null, rather than the emptied copies.
		throw ExceptionFactory.create(ErrorBuilders.builder(message).code(196612).property("oauth.error", error).property("oauth.error.description", errorDescription).property("oauth.error.uri", errorUri).build());
	}
	
	// Runs the non-browser credentials-based grant flow.
	private static void runCredentialsFlow(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting) throws ConnectorException {
		// A verifier already in the session is normalized first, then a direct token request is
		// made with no browser step.
		normalizeVerifier(oAuthSettings);
		requestAccessToken(oAuthSettings, connectionProperties, isTesting);
	}
	
	// Runs the interactive authorization code grant flow.
	private static void runAuthorizationGrant(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting) throws ConnectorException {
		// With no verifier, the browser flow must obtain one. A verifier that is already present
		// is only normalized.
		boolean authorized = true;
		if (Utils.isNullOrEmpty(oAuthSettings.getVerifier())) {
			authorized = runLocalBrowserAuth(oAuthSettings, connectionProperties);
		} else {
			normalizeVerifier(oAuthSettings);
		}
		if (authorized) {
			// Params are reloaded from the connection properties after the browser step and before
			// the token request.
			oAuthSettings.loadParams(connectionProperties);
			// Scope is added to the params only for the saml_1 grant type, and only when no scope
			// param exists and the session scope is non-empty.
			if (!oAuthSettings.getParams().containsKey("scope") && !Utils.isNullOrEmpty(oAuthSettings.getScope()) && Utils.equalsIgnoreCase(oAuthSettings.getGrantType(), "saml_1")) {
				oAuthSettings.getParams().put("scope", oAuthSettings.getScope());
			}
			// The token store, when present, is updated before the token request.
			if (oAuthSettings.getTokenStore() != null) {
				oAuthSettings.getTokenStore().update(oAuthSettings, GrantType.AUTHORIZATION_GRANT);
			}
			// For version 2.0 with grant type implicit or unknown, the method returns without a
			// token request.
			if (oAuthSettings.getVersion().equals("2.0") && (Utils.equalsIgnoreCase(oAuthSettings.getGrantType(), "implicit") || Utils.equalsIgnoreCase(oAuthSettings.getGrantType(), "unknown"))) {
				return;
			} else {
				requestAccessToken(oAuthSettings, connectionProperties, isTesting);
			}
		} else {
			// A failed callback becomes a ConnectorException built from the error fields the
			// callback reported.
			throwOAuthError(null, null, oAuthSettings.getCallbackError(), oAuthSettings.getCallbackErrorDescription(), oAuthSettings.getCallbackErrorUri());
		}
	}
	
	// Runs the interactive browser callback flow for web-based OAuth sources.
	public static boolean runLocalBrowserAuth(OAuthSession oAuthSettings, ConnectionProperties connectionProperties) throws ConnectorException {
		// The headless check runs before any server is started or page is built.
		checkHeadlessEnvironment();
		boolean showFooter = Utils.parseBoolean(connectionProperties.getProperty("IsCDataOAuth"), false);
		ConnectionHandle connectionHandle = (ConnectionHandle) connectionProperties.getObject("Connection");
		LocalCallbackServer localCallbackServer = new LocalCallbackServer(oAuthSettings);
		// A success or failure page supplied in the connection properties is decoded and used
		// instead of the built-in page.
		if (!Utils.isNullOrEmpty(connectionProperties.getProperty("OEMOAuthSuccess"))) {
			localCallbackServer.setSuccessPage(Utils.decodeText(connectionProperties.getProperty("OEMOAuthSuccess")));
		} else {
			localCallbackServer.setSuccessPage(buildStatusPage(oAuthSettings.getSuccessMessage(), showFooter, "You may now close this window.", true));
		}
		if (!Utils.isNullOrEmpty(connectionProperties.getProperty("OEMOAuthFailure"))) {
			localCallbackServer.setFailurePage(Utils.decodeText(connectionProperties.getProperty("OEMOAuthFailure")));
		} else {
			localCallbackServer.setFailurePage(buildStatusPage(oAuthSettings.getFailureMessage(), showFooter, "Please check your user and connection details and try again.<br>If issues persist, please contact support@northwind.example.<br><br>You may now close this window.", false));
		}
		String authorizationUrl;
		boolean successful;
		try {
			String callbackUrl = oAuthSettings.getCallbackUrl();
			boolean usesRelay = false;
			if (Utils.isNullOrEmpty(callbackUrl)) {
				if (!localCallbackServer.isRunning() && Utils.isNullOrEmpty(connectionProperties.getProperty("__httptestfile"))) {
					localCallbackServer.start();
					connectionHandle.registerCallbackServer(localCallbackServer.getHost(), localCallbackServer.getPort(), localCallbackServer.getCertificate(), localCallbackServer.getCertificatePassword());
				}
				callbackUrl = "http://127.0.0.1:" + localCallbackServer.getPort() + "/";
			} else {
				if (callbackUrl.equals("https://oauth.northwind.example/oauth/")) {
					usesRelay = true;
					callbackUrl = decodeStateParam((String) oAuthSettings.getParams().get("state"));
					if (Utils.isNullOrEmpty(callbackUrl) || (!callbackUrl.toLowerCase().startsWith("http://localhost") && !callbackUrl.toLowerCase().startsWith("http://127.0.0.1"))) {
						throw ErrorFactory.create("Invalid URL. When using oauth.northwind.example, the state parameter must be specified as the actual callback and must be a localhost address.");
					}
				}
				// An https callback switches the local server to SSL before it starts.
				if (callbackUrl.startsWith("https://")) {
					localCallbackServer.setSecurityMode(1);
					localCallbackServer.enableSsl();
				}
				int schemeIndex = callbackUrl.indexOf("://");
				int portIndex = callbackUrl.indexOf(":", schemeIndex == -1 ? 0 : schemeIndex + 3);
				int pathIndex = callbackUrl.indexOf("/", schemeIndex == -1 ? 0 : schemeIndex + 3);
				// The missing-scheme check runs after the index searches, which fall back to
				// position 0 when "://" is absent.
				if (schemeIndex == -1) {
					throw ErrorFactory.create("Invalid CallbackURL '{0}'. Protocol scheme must be specified.", callbackUrl);
				}
				String host;
				if (portIndex == -1) {
					if (pathIndex == -1) {
						host = callbackUrl.substring(schemeIndex + 3);
					} else {
						host = callbackUrl.substring(schemeIndex + 3, pathIndex);
					}
				} else {
					host = callbackUrl.substring(schemeIndex + 3, portIndex);
				}
				localCallbackServer.setHost(host);
				if (portIndex != -1) {
					// An unparsable or zero port leaves the server on its default port.
					int port = Utils.parseInt(callbackUrl.substring(portIndex + 1, pathIndex == -1 ? callbackUrl.length() : pathIndex), 0);
					if (port != 0) {
						localCallbackServer.setPort(port);
					}
					if (!localCallbackServer.isRunning() && Utils.isNullOrEmpty(connectionProperties.getProperty("__httptestfile"))) {
						localCallbackServer.start();
						connectionHandle.registerCallbackServer(localCallbackServer.getHost(), localCallbackServer.getPort(), localCallbackServer.getCertificate(), localCallbackServer.getCertificatePassword());
					}
				} else {
					if (!localCallbackServer.isRunning() && Utils.isNullOrEmpty(connectionProperties.getProperty("__httptestfile"))) {
						localCallbackServer.start();
						connectionHandle.registerCallbackServer(localCallbackServer.getHost(), localCallbackServer.getPort(), localCallbackServer.getCertificate(), localCallbackServer.getCertificatePassword());
					}
					if (pathIndex == -1) {
						callbackUrl = callbackUrl + ":" + localCallbackServer.getPort() + "/";
					} else {
						String base = callbackUrl.substring(0, pathIndex);
						String path = callbackUrl.substring(pathIndex);
						callbackUrl = base + ":" + localCallbackServer.getPort() + path;
					}
				}
			}
			DriverLog logger = (DriverLog) connectionProperties.getObject("logger");
			if (logger != null) {
				logger.log(3, LogCategory.OAUTH, "[OAuth] Listening on: {0}:{1}", localCallbackServer.getHost(), "" + localCallbackServer.getPort());
			}
			// With the relay, the session keeps the relay callback so that the authorization URL
			// still points at it.
			if (!usesRelay) {
				oAuthSettings.setCallbackUrl(callbackUrl);
			}
			// Passing true keeps buildRequestUrl from persisting anything. Its extra params go
			// into the session, and the PKCE verifier is created here if needed.
			authorizationUrl = buildRequestUrl(oAuthSettings, connectionProperties, true);
			// In replay mode the verifier is extracted from the recorded exchange without a
			// browser or wait. The server is stopped in the finally block, and the method reports
			// success.
			if ((oAuthSettings.getOAuthTokenHolder() != null && !Utils.isNullOrEmpty(oAuthSettings.getOAuthTokenHolder().getTestFile())) || !Utils.isNullOrEmpty(connectionProperties.getProperty("__httptestfile"))) {
				try {
					TokenHolder oAuthTokenHolder = oAuthSettings.getOAuthTokenHolder();
					if (oAuthTokenHolder == null) {
						oAuthTokenHolder = new TokenHolder(connectionProperties);
					}
					oAuthTokenHolder.setLogger(logger);
					oAuthSettings.setVerifier(VerifierExtractor.extract(oAuthTokenHolder, authorizationUrl, localCallbackServer.getHost(), localCallbackServer.getPort()));
				} finally {
					if (localCallbackServer.isRunning()) {
						localCallbackServer.stop();
						connectionHandle.setListener(null);
					}
				}
				return true;
			}
			// The authorization URL must parse as a URI with an http or https scheme. On failure
			// the server is stopped and the listener cleared before throwing.
			java.net.URI parsedUrl;
			try {
				parsedUrl = new java.net.URI(authorizationUrl);
			} catch (Exception e) {
				if (localCallbackServer.isRunning()) {
					localCallbackServer.stop();
					connectionHandle.setListener(null);
				}
				throw ErrorFactory.create("Invalid URL. URL: {0}", authorizationUrl);
			}
			if (parsedUrl == null || (!Utils.equalsIgnoreCase(parsedUrl.getScheme(), "http") && !Utils.equalsIgnoreCase(parsedUrl.getScheme(), "https"))) {
				if (localCallbackServer.isRunning()) {
					localCallbackServer.stop();
					connectionHandle.setListener(null);
				}
				throw ErrorFactory.create("Invalid URL. URL: {0}", authorizationUrl);
			}
			openBrowser(oAuthSettings, authorizationUrl, logger);
			// The server must be running to receive the callback; otherwise the method throws
			// right after the browser is opened.
			if (!localCallbackServer.isRunning()) {
				throw ErrorBuilders.error("The verifier property must be set before calling this method.");
			}
			boolean timedOut = false;
			// The deadline is now plus the web server timeout in seconds. It is checked only after
			// each waitForRequest returns, so the overrun depends on how long that call blocks.
			Date deadline = Utils.addSeconds(Utils.now(), oAuthSettings.getWebServerTimeout());
			while (localCallbackServer.isWaiting() && !timedOut) {
				localCallbackServer.waitForRequest();
				if (Utils.compareDates(Utils.now(), deadline) == 1) {
					timedOut = true;
				}
			}
			// The server is stopped and the listener cleared before the success flag is read,
			// including on timeout.
			localCallbackServer.stop();
			connectionHandle.setListener(null);
			successful = localCallbackServer.isSuccessful();
			if (timedOut) {
				throw ExceptionFactory.create(ErrorBuilders.builder("Timeout. Please try again.").code(327681).build());
			}
		} finally {
			// Guarantees the server and listener are released if anything above throws.
			if (localCallbackServer.isRunning()) {
				localCallbackServer.stop();
				connectionHandle.setListener(null);
			}
		}
		// After a live browser exchange, the URL, verifier, host and port are written to a test
		// file. The token holder's recorder is used when present, otherwise a recorder for
		// __genhttptestfile when set.
		String testFile = connectionProperties.getProperty("__genhttptestfile");
		String testFileStreamDir = connectionProperties.getProperty("__genhttptestfilestreamdir");
		TestFileRecorder testFileRecorder = null;
		if (oAuthSettings.getOAuthTokenHolder() != null && oAuthSettings.getOAuthTokenHolder().getTestFileRecorder() != null) {
			testFileRecorder = oAuthSettings.getOAuthTokenHolder().getTestFileRecorder();
		} else if (!Utils.isNullOrEmpty(testFile)) {
			testFileRecorder = TestFileRecorder.create(testFile, testFileStreamDir, connectionProperties.getProperty("__genhttptestfileparams"));
		}
		if (testFileRecorder != null) {
			TestFileWriter.write(testFileRecorder, authorizationUrl, oAuthSettings.getVerifier(), localCallbackServer.getHost(), localCallbackServer.getPort());
		}
		// Returns the callback server's success flag, not whether a verifier was received.
		return successful;
	}
	
	// URL-decodes a verifier returned through the hosted relay, keeping the raw value for SAML XML and non-printable results.
	private static void normalizeVerifier(OAuthSession oAuthSettings) {
		// Runs only when the callback is the hosted relay URL; a null or empty verifier is left as
		// is.
		boolean isSaml;
		String verifier = oAuthSettings.getVerifier();
		if (Utils.isNullOrEmpty(verifier)) {
			return;
		}
		if (oAuthSettings.getCallbackUrl().equals("https://oauth.northwind.example/oauth/")) {
			try {
				String decoded = Utils.urlDecode(verifier);
				// If the decoded text contains any character outside printable ASCII (space to
				// '~'), the original verifier is kept.
				for (char c : decoded.toCharArray()) {
					if (c < ' ' || c > '~') {
						return;
					}
				}
				if (!Utils.equalsIgnoreCase(oAuthSettings.getGrantType(), "saml_1") && !Utils.equalsIgnoreCase(oAuthSettings.getGrantType(), "saml_2")) {
					isSaml = false;
				} else {
					isSaml = true;
				}
				// For saml_1 and saml_2, a decoded value containing '<' is replaced by the raw
				// verifier, so XML content is not altered.
				if (isSaml && decoded.contains("<")) {
					decoded = verifier;
				}
				oAuthSettings.setVerifier(decoded);
			} catch (Exception e) {
			}
		}
	}
	
	// Enforces local callback state handling when using the hosted callback relay.
	public static void enforceStateCallback(OAuthSession oAuthSettings) throws ConnectorException {
		// Embedded apps skip the localhost requirement, but an empty state is rejected in every
		// case.
		boolean embeddedApp = oAuthSettings.isEmbeddedApp();
		// The state is URL-decoded before checking. A decode failure leaves it as given.
		String state = decodeStateParam((String) oAuthSettings.getParams().get("state"));
		if (Utils.isNullOrEmpty(state)) {
			throw ErrorBuilders.error("Invalid URL. When using oauth.northwind.example, the state parameter must be specified as the actual callback and must be a localhost address.");
		}
		if (!embeddedApp && !state.toLowerCase().startsWith("http://localhost") && !state.toLowerCase().startsWith("http://127.0.0.1")) {
			throw ErrorFactory.create("Invalid URL. When using oauth.northwind.example, the state parameter must be specified as the actual callback and must be a localhost address.");
		}
		// With caching enabled, the state stays in the params, re-encoded, and the callback URL is
		// left alone.
		if (oAuthSettings.isCacheEnabled()) {
			oAuthSettings.getParams().put("state", Utils.urlEncode(state));
			return;
		}
		// Otherwise the encoded state moves into the relay callback URL's query string and is
		// removed from the params, so it is not sent twice.
		oAuthSettings.setCallbackUrl("https://oauth.northwind.example/oauth/?state=" + Utils.urlEncode(state));
		oAuthSettings.getParams().remove("state");
	}
	
	/**
	 * Returns the decoded value, or the input unchanged when decoding throws.
	 */
	private static String decodeStateParam(String state) {
		try {
			state = Utils.urlDecode(state);
		} catch (Exception e) {
		}
		return state;
	}

	// Launches the browser with the configured or platform default command and logs the browser URL.
	private static void openBrowser(OAuthSession oAuthSettings, String url, DriverLog logger) throws ConnectorException {
		// A configured launch command wins over the platform default.
		String launchCommand;
		if (!Utils.isNullOrEmpty(oAuthSettings.getLaunchBrowserCmd())) {
			launchCommand = oAuthSettings.getLaunchBrowserCmd();
		} else {
			launchCommand = getDefaultBrowserCommand();
		}
		// An empty command skips launching, but the URL is still logged.
		if (!Utils.isNullOrEmpty(launchCommand)) {
			launchBrowser(launchCommand, url, logger);
		}
		// Params listed by the token holder as hidden are passed to the formatter that renders the
		// logged URL.
		ArrayList hiddenParams = new ArrayList();
		if (oAuthSettings.getOAuthTokenHolder() != null) {
			hiddenParams = oAuthSettings.getOAuthTokenHolder().getHiddenParams();
		}
		if (logger != null) {
			ParamFormatter paramFormatter = new ParamFormatter();
			paramFormatter.setHiddenParams(hiddenParams);
			logger.log(3, LogCategory.OAUTH, "[OAuth] Browser URL: {0}", paramFormatter.format(url, "key_value"));
		}
	}
	
	// Performs the redirect-based OAuth flow used by non-local callback mode.
	private static void handleRedirectFlow(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting) throws ConnectorException {
		// Either an authorization URL or an access token URL must be configured.
		if (Utils.isNullOrEmpty(oAuthSettings.getAuthorizeUrl()) && Utils.isNullOrEmpty(oAuthSettings.getAccessTokenUrl())) {
			throw ErrorBuilders.error("No authorization URL specified.");
		}
		// The browser is opened only in testing mode with an authorization URL. When the
		// connection has an HTTP test file, only the _TO_REDIRECT flag is set.
		if (!Utils.isNullOrEmpty(oAuthSettings.getAuthorizeUrl()) && isTesting) {
			ConnectionHandle connectionHandle = (ConnectionHandle) connectionProperties.getObject("connection");
			if (connectionHandle == null || Utils.isNullOrEmpty(connectionHandle.getProperty("HTTPTestFile"))) {
				DriverLog logger = (DriverLog) connectionProperties.getObject("logger");
				openBrowser(oAuthSettings, oAuthSettings.getAuthorizeUrl(), logger);
			} else {
				connectionHandle.setProperty("_TO_REDIRECT", "true");
			}
		}
		// The token request always runs as testing, so its results stay in the session and the
		// connection properties are neither updated nor saved.
		requestAccessToken(oAuthSettings, connectionProperties, true);
	}
	
	// Executes the password grant request using user and password values.
	private static void runPasswordGrant(OAuthSession oAuthSettings, ConnectionProperties connectionProperties, boolean isTesting) throws ConnectorException {
		// A missing user or password is rejected before any request is built.
		if (Utils.isNullOrEmpty(oAuthSettings.getUser()) || Utils.isNullOrEmpty(oAuthSettings.getPassword())) {
			throw ExceptionFactory.create(ErrorBuilders.builder("The User and Password are required for the Password grant type.").code(327683).build());
		}
		OAuthRequest oAuthRequest;
		if (oAuthSettings.getOAuthTokenHolder() != null) {
			oAuthRequest = new OAuthRequest(oAuthSettings.getOAuthTokenHolder());
		} else {
			oAuthRequest = new OAuthRequest(connectionProperties);
		}
		// The password grant is forced to version 2.0. Of the other options, only a whole-string
		// "useBasicAuthToGetToken" is honored.
		oAuthRequest.setVersion("2.0");
		oAuthRequest.setHideRequestFromLogFile(oAuthSettings.getHideRequestFromLogFile());
		addProxySettings(oAuthRequest, oAuthSettings);
		String otherOptions = oAuthSettings.getOtherOptions();
		boolean useBasicAuth = false;
		if (!Utils.isNullOrEmpty(otherOptions) && otherOptions.equals("useBasicAuthToGetToken")) {
			useBasicAuth = true;
		}
		oAuthRequest.setClientId(oAuthSettings.getClientId());
		oAuthRequest.setClientSecret(oAuthSettings.getClientSecret());
		try {
			oAuthRequest.fetchPasswordToken(oAuthSettings.getAccessTokenUrl(), oAuthSettings.getUser(), oAuthSettings.getPassword(), oAuthSettings.getScope(), oAuthSettings.getParams(), useBasicAuth);
		} finally {
			oAuthSettings.setResponseHeaders(oAuthRequest.getResponseHeaders());
			oAuthSettings.setResponseBody(oAuthRequest.getResponseBody());
		}
		// The response parameters replace the session's param table outright, so earlier custom
		// params are dropped.
		Hashtable responseParams = new Hashtable();
		for (NameValuePair param : oAuthRequest.getResponseParams()) {
			responseParams.put(param.getName(), param.getValue());
		}
		oAuthSettings.setParams(responseParams);
		oAuthSettings.setToken(oAuthRequest.getToken());
		oAuthSettings.setTokenSecret(oAuthRequest.getTokenSecret());
		// expires_in and refresh_token are copied to their own session fields when present; a
		// non-numeric expiry becomes -1.
		if (responseParams.containsKey("expires_in")) {
			oAuthSettings.setExpiresIn(Utils.parseInt((String) responseParams.get("expires_in"), -1));
		}
		if (responseParams.containsKey("refresh_token")) {
			oAuthSettings.setRefreshToken((String) responseParams.get("refresh_token"));
		}
	}
	
	// Returns the platform's default browser launch command.
	private static String getDefaultBrowserCommand() {
		// Windows uses "cmd.exe /C start", Mac uses "open", and every other system uses xdg-open.
		String operatingSystem = Utils.getOperatingSystem();
		if ("Windows".equals(operatingSystem)) {
			return "cmd.exe /C start";
		}
		if ("Mac".equals(operatingSystem)) {
			return "open";
		}
		return "xdg-open";
	}
	
	// Launches the authorization URL in the system browser.
	private static void launchBrowser(String command, String url, DriverLog logger) throws ConnectorException {
		// The operating system is detected from the os.name property here, separately from the
		// Utils check used to choose the command.
		String osName = Utils.getSystemProperty("os.name", "").toLowerCase();
		try {
			String browserCommand = command;
			if (osName.indexOf("win") >= 0) {
				// cmd.exe treats '&' as a command separator
				url = url.replaceAll("&", "^&");
			}
			command = command + " " + url;
			Runtime.getRuntime().exec(command);
			if (logger != null) {
				// Only the command without the URL is logged here; openBrowser logs the formatted
				// URL.
				logger.log(3, LogCategory.OAUTH, "[OAuth] Browser Command: {0}", browserCommand);
			}
		} catch (Exception e) {
			// The error message includes the full command with the URL appended.
			throw ExceptionFactory.rethrowable(e, new ErrorInfo.Builder().message(Utils.exceptionMessage(e) + " - " + command).code(196612).build());
		}
	}
	
	// Adds the custom OAuth parameters from the settings to the outbound request.
	private static void copyCustomParams(OAuthSession oAuthSettings, OAuthRequest oAuthRequest) throws ConnectorException {
		// A null or empty table adds nothing. Entries are added in Hashtable enumeration order,
		// which is not insertion order.
		Hashtable params = oAuthSettings.getParams();
		if (params != null && params.size() > 0) {
			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) {
				String name = (String) keys.nextElement();
				oAuthRequest.addParameter(name, (String) params.get(name));
			}
		}
	}
	
	// Builds a small HTML page shown during local callback handling.
	private static String buildStatusPage(String title, boolean showFooter, String subtitle, boolean success) {
		// The current year is used only in the optional footer.
		StringBuffer buffer = new StringBuffer();
		int year = DateValue.now().getYear();
		buffer.append("<html>\n");
		buffer.append("<head>\n");
		buffer.append("  <meta charset='UTF-8'>\n");
		buffer.append("  <title>OAuth status</title>\n");
		buffer.append("  <link rel='stylesheet' href='https://fonts.googleapis.com/css2?family=DM+Sans:wght@400;500;600&display=swap'>\n");
		buffer.append("  <style>\n");
		buffer.append("    * { box-sizing: border-box; }\n");
		buffer.append("    html, body { margin: 0; padding: 0; height: 100%; }\n");
		buffer.append("    body {\n");
		buffer.append("      background-color: #F7F6F3;\n");
		buffer.append("      font-family: 'DM Sans', Helvetica, Arial, sans-serif;\n");
		buffer.append("      display: flex;\n");
		buffer.append("      flex-direction: column;\n");
		buffer.append("      min-height: 100vh;\n");
		buffer.append("    }\n");
		buffer.append("    .oauth-container {\n");
		buffer.append("      flex: 1;\n");
		buffer.append("      display: flex;\n");
		buffer.append("      align-items: center;\n");
		buffer.append("      justify-content: center;\n");
		buffer.append("      padding: 24px;\n");
		buffer.append("    }\n");
		buffer.append("    .oauth-card {\n");
		buffer.append("      background-color: #FFFFFF;\n");
		buffer.append("      border-radius: 5px;\n");
		buffer.append("      box-shadow: 0 4px 24px rgba(21, 21, 28, 0.08);\n");
		buffer.append("      padding: 48px 40px;\n");
		buffer.append("      max-width: 475px;\n");
		buffer.append("      width: 100%;\n");
		buffer.append("      text-align: center;\n");
		buffer.append("    }\n");
		buffer.append("    .oauth-wordmark { margin-bottom: 32px; }\n");
		buffer.append("    .oauth-icon { margin-bottom: 24px; }\n");
		buffer.append("    .oauth-title {\n");
		buffer.append("      margin: 0;\n");
		buffer.append("      font-weight: 600;\n");
		buffer.append("      font-size: 24.5px;\n");
		buffer.append("      line-height: 100%;\n");
		buffer.append("      letter-spacing: 0;\n");
		buffer.append("      color: #15151C;\n");
		buffer.append("    }\n");
		buffer.append("    .oauth-subtitle {\n");
		buffer.append("      margin: 16px 0 0;\n");
		buffer.append("      font-weight: 400;\n");
		buffer.append("      font-size: 14px;\n");
		buffer.append("      line-height: 150%;\n");
		buffer.append("      letter-spacing: 0;\n");
		buffer.append("      color: #6E6E72;\n");
		buffer.append("    }\n");
		buffer.append("    .oauth-footer {\n");
		buffer.append("      border-top: 1px solid #E5E4E1;\n");
		buffer.append("      padding: 16px 24px;\n");
		buffer.append("      font-weight: 500;\n");
		buffer.append("      font-size: 14px;\n");
		buffer.append("      line-height: 150%;\n");
		buffer.append("      letter-spacing: 0;\n");
		buffer.append("      color: #6E6E72;\n");
		buffer.append("    }\n");
		buffer.append("  </style>\n");
		buffer.append("</head>\n");
		buffer.append("<body>\n");
		buffer.append("  <div class='oauth-container'>\n");
		buffer.append("    <div class='oauth-card'>\n");
		buffer.append("      <div class='oauth-wordmark'>\n");
		buffer.append("        <svg width=\"147\" height=\"28\" viewBox=\"0 0 147 28\" fill=\"none\" xmlns=\"http://www.w3.org/2000/svg\">\n");
		buffer.append("          <path d=\"M48.6248 0.0463257C56.3715 0.0463257 62.6463 6.30828 62.6463 14.0228C62.6463 21.7373 56.3642 27.9992 48.6248 27.9992H33.2551V0.0463257H48.6248ZM39.3411 22.7138H48.624C53.2341 22.7138 56.976 18.6221 56.976 14.0236C56.976 9.42506 53.2373 5.31882 48.624 5.31882H39.3411V22.7138Z\" fill=\"#15151C\"/>\n");
		buffer.append("          <path d=\"M94.987 27.9992H88.4331L86.6862 22.7129H70.9227L69.1986 27.9992H62.6447L72.4247 0.0463257H85.1183L94.987 27.9992ZM72.6623 17.4275H84.9345L80.9387 5.31801H76.5979L72.6623 17.4275Z\" fill=\"#15151C\"/>\n");
		buffer.append("          <path d=\"M146.455 27.9992H139.901L138.154 22.7129H122.391L120.667 27.9992H114.113L123.893 0.0463257H136.587L146.455 27.9992ZM124.131 17.4275H136.403L132.407 5.31801H128.066L124.13 17.4275H124.131Z\" fill=\"#15151C\"/>\n");
		buffer.append("          <path d=\"M118.045 5.31791H107.646V27.9529H101.47V5.31791H91.0715V0H118.044V5.31791H118.045Z\" fill=\"#15151C\"/>\n");
		buffer.append("          <path d=\"M13.6033 5.3188H28.0577V0.0325165H0V28H28.0577V22.7137H13.6033C8.78327 22.7137 4.87779 18.8192 4.87779 14.0163C4.87779 9.21336 8.78409 5.3188 13.6033 5.3188Z\" fill=\"#15151C\"/>\n");
		buffer.append("        </svg>\n");
		buffer.append("      </div>\n");
		// The success flag chooses between the two icons; everything else on the page is the same.
		if (success) {
			buffer.append("      <div class='oauth-icon'>\n");
			buffer.append("        <svg width=\"88\" height=\"88\" viewBox=\"0 0 88 88\" fill=\"none\" xmlns=\"http://www.w3.org/2000/svg\">\n");
			buffer.append("          <path d=\"M44 88C19.7656 88 0 68.2344 0 44C0 19.7656 19.7656 0 44 0C68.2344 0 88 19.7656 88 44C88 68.2344 68.2344 88 44 88ZM44 2.75C21.1406 2.75 2.75 21.1406 2.75 44C2.75 66.8594 21.1406 85.25 44 85.25C66.8594 85.25 85.25 66.8594 85.25 44C85.25 21.1406 66.8594 2.75 44 2.75ZM63.7656 28.0156L62.9062 29.2188L39.7031 61.3594L38.6719 62.5625L24.2344 48.125L26.125 46.2344L38.3281 58.4375L60.6719 27.5L61.5312 26.4688L63.7656 28.0156Z\" fill=\"#002660\"/>\n");
			buffer.append("        </svg>\n");
			buffer.append("      </div>\n");
		} else {
			buffer.append("      <div class='oauth-icon'>\n");
			buffer.append("        <svg width=\"88\" height=\"88\" viewBox=\"0 0 88 88\" fill=\"none\" xmlns=\"http://www.w3.org/2000/svg\">\n");
			buffer.append("          <path d=\"M44 88C19.7656 88 0 68.2344 0 44C0 19.7656 19.7656 0 44 0C68.2344 0 88 19.7656 88 44C88 68.2344 68.2344 88 44 88ZM44 2.75C21.1406 2.75 2.75 21.1406 2.75 44C2.75 66.8594 21.1406 85.25 44 85.25C66.8594 85.25 85.25 66.8594 85.25 44C85.25 21.1406 66.8594 2.75 44 2.75ZM46.0625 65.3125H41.9375V61.1875H46.0625V65.3125ZM45.375 55H42.625L41.25 22H46.75L45.375 55Z\" fill=\"#002660\"/>\n");
			buffer.append("        </svg>\n");
			buffer.append("      </div>\n");
		}
		// The title and subtitle are inserted as raw HTML, which lets the failure subtitle use
		// <br> tags.
		buffer.append("      <p class='oauth-title'>" + title + "</p>\n");
		buffer.append("      <p class='oauth-subtitle'>" + subtitle + "</p>\n");
		buffer.append("    </div>\n");
		buffer.append("  </div>\n");
		if (showFooter) {
			buffer.append("  <div class='oauth-footer'>&copy; " + year + " Northwind Labs. All rights reserved.</div>\n");
		}
		buffer.append("</body>\n");
		buffer.append("</html>\n");
		return buffer.toString();
	}
	
	// Rejects browser-based flows when no desktop browser is available.
	private static void checkHeadlessEnvironment() throws ConnectorException {
		// On Unix, an empty XDG_CURRENT_DESKTOP is treated as having no desktop browser, and the
		// browser flow fails before any server starts.
		if ("Unix".equals(Utils.getOperatingSystem()) && Utils.isNullOrEmpty(System.getenv("XDG_CURRENT_DESKTOP"))) {
			throw ExceptionFactory.create(ErrorBuilders.builder("Unable to launch a browser to complete the OAuth process. Please see documentation for using Headless OAuth.").code(196612).build());
		}
	}
}
