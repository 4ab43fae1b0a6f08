/*
 * Gathers OAuth arguments for a connection, then either appends token-request parameters to the
 * connection context or requests an access token immediately. fetchAccessToken routes the AzureMSI
 * scheme to a managed-identity flow and checks tenant requirements. It then sets prompt, client
 * id, SAML assertion and JWT certificate parameters on the shared argument row and hands that row
 * to an AzureAdOAuth instance. authenticate drives it with deferral on, so that path returns null.
 * Failures are raised as OAuth-category exceptions.
 */
package ValleLin;

public class OAuthAuthenticator implements AuthenticationHandler {
	@Override
	public String getName() {
		return "";
	}

	@Override
	public void prepare(ConnectionProperties context) throws ConnectorException {
		
	}

	public void authenticate(ConnectionProperties context, AzureAuthenticator authenticator) throws ConnectorException {
		ResultRow oAuthArgs = authenticator.authenticate(context);
		ConnectionHandle conn = (ConnectionHandle)context.getObject("connection");

		String resource = getResource(conn, authenticator);

		fetchAccessToken(context, authenticator, oAuthArgs, new ConnectionSettings(conn), resource, true);
	}

	public String fetchAccessToken(ConnectionProperties context, AzureAuthenticator authenticator, ResultRow oAuthArgs, Settings connProps, String resource, boolean deferAccessToken) throws ConnectorException {
		String authScheme = connProps.get("authscheme");
		// AzureMSI returns from this branch and skips every later step, including the tenant and
		// JWT handling.
		if (StringUtil.equalsIgnoreCase(authScheme, "AzureMSI")) {
			oAuthArgs.set("Resource", resource);
			if (deferAccessToken) {
				context.appendParams(new ManagedIdentityFlow(), oAuthArgs);
				return null;
			}

			ResultRow[] oauthResult = context.buildParams(new ManagedIdentityFlow(), oAuthArgs);
			// An empty result array means no token was issued, and that is raised as an error.
			if (oauthResult.length > 0) {
				return oauthResult[0].get("OAuthAccessToken");
			}
			throw ExceptionFactory.create(new ErrorInfo.Builder()
				.message("Unable to retrieve access token.")
				.category(ErrorCategory.OAUTH)
				.code(196612)
				.build());
		}

		// Both service-principal schemes need a tenant before anything else is built.
		if (StringUtil.equalsIgnoreCase("AzureServicePrincipal", authScheme) || StringUtil.equalsIgnoreCase("AzureServicePrincipalCert", authScheme)) {
			if (StringUtil.isEmpty(connProps.get(AzureAdOAuth.azureTenantKey))) {
				throw ExceptionFactory.create(new ErrorInfo.Builder()
					.format("When connecting with {0} Authentication, the {1} must be specified!", authScheme, AzureAdOAuth.azureTenantKey)
					.category(ErrorCategory.OAUTH)
					.code(196611)
					.build());
			}
		}

		// The grant type comes from the arguments first, then from the connection settings.
		String oAuthGrantType = oAuthArgs.get("GrantType");
		if (StringUtil.isEmpty(oAuthGrantType)) {
			oAuthGrantType = connProps.get("OAuthGrantType");
		}
		
		// Default the prompt parameter unless refreshing a token
		if (!StringUtil.equalsIgnoreCase(oAuthGrantType, "REFRESH")) {
			String prompt = oAuthArgs.get("prompt");
			if (StringUtil.isEmpty(prompt)) {
				prompt = "select_account";
			}
			// Stored in lower case under a "param:"-prefixed key; a null grant type also reaches
			// this step.
			oAuthArgs.set("param:prompt", prompt.toLowerCase());
		}
		
		if (StringUtil.equalsIgnoreCase(oAuthGrantType, "CLIENT") && StringUtil.isEmpty(connProps.get(AzureAdOAuth.azureTenantKey))) {
			throw ExceptionFactory.create(new ErrorInfo.Builder()
				.format("When using CLIENT OAuthGrantType, the {0} must be specified!", AzureAdOAuth.azureTenantKey)
				.category(ErrorCategory.OAUTH)
				.code(196611)
				.build());
		}

		AzureAdOAuth oAuth = new AzureAdOAuth(resource, oAuthArgs);
		
		if (!StringUtil.isEmpty(oAuthGrantType)
			&& (StringUtil.equalsIgnoreCase(oAuthGrantType, "CLIENT")
			|| StringUtil.equalsIgnoreCase(oAuthGrantType, "SAML_1")
			|| StringUtil.equalsIgnoreCase(oAuthGrantType, "password"))) {

			// For SAML_1 and password grants with no client id in either the arguments or the
			// settings, the authenticator's resource becomes the client id.
			if ((StringUtil.equalsIgnoreCase(oAuthGrantType, "SAML_1")
				|| StringUtil.equalsIgnoreCase(oAuthGrantType, "password"))
				&& (StringUtil.isEmpty(oAuthArgs.get("oauthclientid"))
					&& StringUtil.isEmpty(connProps.get("oauthclientid")))) {

				oAuthArgs.set("oauthclientid", authenticator.getResource());

			}
		} else if (!StringUtil.isAbsent(connProps.getConnection())) {
			// Reached for grant types other than CLIENT, SAML_1 and password, and only when the
			// settings have a connection.
			oAuth.scope = authenticator.getScope();
			oAuth.tenant = authenticator.getTenant();
		}

		oAuth.useCDataCallback = StringUtil.toBoolean(oAuthArgs.get("iscdataapp"), StringUtil.toBoolean(oAuthArgs.get("UseCDataCallback"), false));
		if (StringUtil.equalsIgnoreCase(oAuthGrantType, "SAML_1")) {
			// Missing user and password arguments are filled from the connection settings before
			// the WS-Trust assertion is requested, and the assertion is then encoded into the
			// verifier argument.
			if (StringUtil.isEmpty(oAuthArgs.get("user")) && !StringUtil.isEmpty(connProps.get("user"))) {
				oAuthArgs.set("user", connProps.get("user"));
			}
			if (StringUtil.isEmpty(oAuthArgs.get("password")) && !StringUtil.isEmpty(connProps.get("password"))) {
				oAuthArgs.set("password", connProps.get("password"));
			}

			String assertion = WsTrustTokenClient.requestSamlAssertion(oAuthArgs, oAuthArgs, connProps.getConnection());
			if (StringUtil.isEmpty(assertion)) {
				throw ExceptionFactory.create(new ErrorInfo.Builder()
					.message("Failed to get ws-trust assertion.")
					.category(ErrorCategory.OAUTH)
					.code(196612)
					.build());
			}
			oAuthArgs.set("verifier", StringUtil.encodeValue(assertion));
		}

		oAuthArgs.set("OAuthJWTNotBeforeTime", connProps.get("OAuthJWTNotBeforeTime"));
		oAuthArgs.set("OAuthJWTIssuedAt", connProps.get("OAuthJWTIssuedAt"));
		oAuthArgs.set("OAuthJWTExpiration", connProps.get("OAuthJWTExpiration"));

		// JWT parameters are always added for OAUTHJWT and AzureServicePrincipalCert, and for the
		// other listed schemes only when a JWT certificate is configured.
		if (StringUtil.equalsIgnoreCase(authScheme, "OAUTHJWT")
			|| StringUtil.equalsIgnoreCase(authScheme, "AzureServicePrincipalCert")
			|| ((StringUtil.containsIgnoreCase(new String[] { "AzureServicePrincipal", "AzureAd", "oauth", "auto", "AzureADOpenID" }, authScheme)
				&& !StringUtil.isEmpty(connProps.get("oauthjwtcert"))))) {

			addJwtParams(connProps.getConnection(), oAuthArgs);
		}

		// With deferral the parameters are added to the context and null is returned. Otherwise
		// the settings are attached and a token is requested now.
		if (deferAccessToken) {
			oAuth.addParams(context, oAuthArgs);
			return null;
		}

		oAuth.setConnectionSettings(connProps);
		ResultRow[] oauthResult = oAuth.buildParams(context, oAuthArgs);
		if (oauthResult.length > 0) {
			return oauthResult[0].get("OAuthAccessToken");
		}
		throw ExceptionFactory.create(new ErrorInfo.Builder()
			.message("Unable to retrieve access token.")
			.category(ErrorCategory.OAUTH)
			.code(196612)
			.build());
	}

	/**
	 * Fills the JWT client-assertion arguments: RS256 signing, the certificate thumbprint as the
	 * x5t header, and the nbf, jti and sub claims at indices 0, 1 and 2 of the parallel claim name
	 * and value lists.
	 */
	private static void addJwtParams(ConnectionHandle conn, ResultRow oAuthArgs) throws ConnectorException {
		// The issuer falls back to the client id and also serves as the sub claim and the
		// client_id parameter.
		String issuer = StringUtil.ifEmpty(conn.get("OAuthJWTIssuer"), conn.get("oauthclientid"));
		String authSchemeName = conn.get("authscheme");
		// When either HTTP test-file setting is present, nbf is taken from the arguments and jti
		// is a fixed string, which keeps the claims repeatable. Otherwise nbf is the current epoch
		// second and jti is a new GUID.
		boolean isInternetConnection = StringUtil.isEmpty(conn.get("HTTPTestFile"))
			&& StringUtil.isEmpty(conn.get("GenerateHTTPTestFile"));

		oAuthArgs.set("jwt_signature_algorithm", "RS256");
		oAuthArgs.set("jwt_extraHeaderParams", "x5t");

		String thumbprint = AzureAuthenticator.getCertificateThumbprint(conn);
		oAuthArgs.set("jwt_extraHeaderParamsValue", thumbprint);

		String notBefore = null;
		if (!isInternetConnection) {
			notBefore = oAuthArgs.get("OAuthJWTNotBeforeTime");
		}
		else {
			notBefore = TimeValue.now().toEpochSeconds() + "";
		}
		oAuthArgs.setAt("jwt_extraClaimParams", "nbf", 0);
		oAuthArgs.setAt("jwt_extraClaimParamsValue", notBefore, 0);

		String jwtId = null;
		if (!isInternetConnection) {
			jwtId = "offline-test-guid";
		} else {
			jwtId = StringUtil.newGuid();
		}
		oAuthArgs.setAt("jwt_extraClaimParams", "jti", 1);
		oAuthArgs.setAt("jwt_extraClaimParamsValue", jwtId, 1);

		oAuthArgs.setAt("jwt_extraClaimParams", "sub", 2);
		oAuthArgs.setAt("jwt_extraClaimParamsValue", issuer, 2);

		oAuthArgs.set("jwt_assertion_name", "client_assertion");

		oAuthArgs.set("jwt_cert_subject", StringUtil.ifEmpty(conn.get("OAuthJWTSubject"), "*"));
		oAuthArgs.set("jwt_issuer", issuer);
		oAuthArgs.set("param:client_id", issuer);
		oAuthArgs.set("param:client_assertion_type", "urn:ietf:params:oauth:client-assertion-type:jwt-bearer");

		String grantType = StringUtil.ifEmpty(oAuthArgs.get("GrantType"), conn.get("oauthgranttype"));
		// This check runs first, so CLIENT or any of the three listed schemes gets
		// client_credentials. Only when it fails do a CODE grant or the AzureAD scheme raise an
		// error, and any other case leaves grant_type unset.
		if (StringUtil.equalsIgnoreCase(grantType, "CLIENT")
			|| StringUtil.containsIgnoreCase(new String[] { "AzureServicePrincipal", "AzureServicePrincipalCert", "OAuthJWT" }, authSchemeName)) {

			oAuthArgs.set("param:grant_type", "client_credentials");

		} else if (StringUtil.equalsIgnoreCase(grantType, "CODE")
			|| StringUtil.equalsIgnoreCase(authSchemeName, "AzureAD")) {

			throw ExceptionFactory.create(new ErrorInfo.Builder()
				.message("Azure AD certificate authentication is not supported for Authorization Code grant type. Set AuthScheme to AzureServicePrincipalCert to use certificate authentication with the Client Credentials grant type.")
				.category(ErrorCategory.OAUTH)
				.code(327683)
				.build());
		}

		String tenant = conn.get(AzureAdOAuth.azureTenantKey);
		if (StringUtil.isEmpty(tenant)) {
			throw ExceptionFactory.create(new ErrorInfo.Builder()
				.message("When connecting with Azure AD Certificate Authentication, the AzureTenant must be specified!")
				.category(ErrorCategory.OAUTH)
				.code(196611)
				.build());
		}

		// The audience is the token URL for the environment, GLOBAL by default. It uses endpoint
		// version 2 only when OAuthEndpointVersion is "2.0", and version 1 otherwise.
		String environment = StringUtil.ifEmpty(conn.get("AzureEnvironment"), "GLOBAL");
		String tokenUrl = AzureEnvironmentUrls.getTokenUrl(environment, tenant,
			StringUtil.equalsIgnoreCase(oAuthArgs.get("OAuthEndpointVersion"), "2.0") ? 2 : 1);
		oAuthArgs.set("jwt_audience", tokenUrl);
	}
	
	/**
	 * Returns the authenticator's auth URL; the connection argument plays no part.
	 */
	public String getResource(ConnectionHandle conn, AzureAuthenticator authenticator) {
		return authenticator.getAuthUrl();
	}
}
