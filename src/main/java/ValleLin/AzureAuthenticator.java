/*
 * Prepares the option row used for Azure connections. authenticate copies the connection's config
 * into a new row, and authenticateConnection wraps the connection handle in ConnectionSettings.
 * authenticateWith then fills that same row with the Azure environment, the connection properties,
 * error paths, the password grant type and OpenID scope settings, and returns it. The baseUrl
 * field is instance state that each authenticateWith replaces with the base URL of the chosen
 * environment. The static getCertificateThumbprint separately checks the JWT certificate
 * properties and returns the certificate's thumbprint as text.
 */
package ValleLin;

public class AzureAuthenticator {
  /**
   * Handed, together with ERROR_CODE_PATHS, to SettingsUtil.setErrorPaths in authenticateWith.
   */
  private static final String[] ERROR_DESCRIPTION_PATHS = new String[] { "/json/error_description" };
  private static final String[] ERROR_CODE_PATHS = new String[] { "/json/error_codes" };

  protected String authUrlProperty = "AuthURL";
  /**
   * Default value; authenticateWith overwrites it, so after a call it holds the base URL of the
   * last environment handled by this instance.
   */
  protected String baseUrl = "https://graph.microsoft.com/";

  public ResultRow authenticate(ConnectionProperties connectionProperties) throws ConnectorException {
    ResultRow options = connectionProperties.createRow();
    SettingsUtil.copyConfig(connectionProperties.getConfig(), options, true);
    return authenticateConnection(connectionProperties, options);
  }

  public ResultRow authenticateConnection(ConnectionProperties connectionProperties, ResultRow options) throws ConnectorException {
    // The handle must be stored under "connection"; a value of any other type fails this cast with
    // a ClassCastException.
    ConnectionHandle connection = (ConnectionHandle)connectionProperties.getObject("connection");
    Settings settings = new ConnectionSettings(connection);
    return authenticateWith(connectionProperties, options, settings);
  }

  public ResultRow authenticateWith(ConnectionProperties connectionProperties, ResultRow options, Settings settings) throws ConnectorException {
    // An unset AzureEnvironment falls back to "GLOBAL", and the chosen value is also written into
    // options for later steps.
    String environment = SettingsUtil.firstNonEmpty(settings.getProperty("AzureEnvironment"), "GLOBAL");
    options.set("AzureEnvironment", environment);

    ConfigReader.copyConnectionProperties(options, settings.getConnection());
    SettingsUtil.setErrorPaths(options, ERROR_DESCRIPTION_PATHS, ERROR_CODE_PATHS);
    // applyOpenIdScope runs after copyConnectionProperties, so an authscheme or scope that the
    // copy placed in options is preferred over the connection's own value.
    applyPasswordGrant(connectionProperties, options);
    applyOpenIdScope(settings.getConnection(), options);

    // Set last, from the same environment string already stored in options.
    baseUrl = AzureEnvironmentUrls.getBaseUrl(environment);
    return options;
  }

  public String getAuthUrl() {
    return null;
  }

  public String getScope() {
    return null;
  }

  public String getTenant() {
    return null;
  }

  public String getResource() {
    return null;
  }

  /**
   * Only the AzurePassword scheme changes options; for every other scheme the method returns
   * without touching them.
   */
  public void applyPasswordGrant(ConnectionProperties connectionProperties, ResultRow options) throws ConnectorException {
    ConnectionHandle connection = (ConnectionHandle)connectionProperties.getObject("connection");
    String authType = connection.getProperty("authscheme");
    if (!SettingsUtil.equalsIgnoreCase(authType, "AzurePassword"))
      return;
    ResultRow connConfig = connectionProperties.createRow();
    ResultRow metadata = connectionProperties.createRow();
    // The realm lookup gets its own metadata row holding the connection properties plus the user,
    // while anything it reports lands in connConfig.
    ConfigReader.copyConnectionProperties(metadata, connection);
    metadata.set("user", connection.getProperty("user"));

    // A discovered federated realm switches to the saml_1 grant and merges connConfig into
    // options; otherwise the plain password grant is used.
    if (WsTrustTokenClient.discoverFederatedRealm(metadata, connConfig, connection)) {
      options.set("GrantType", "saml_1");
      SettingsUtil.copyConfig(connConfig, options, false);
    } else {
      options.set("GrantType", "password");
    }
  }

  public void applyOpenIdScope(ConnectionHandle connection, ResultRow options) throws ConnectorException {
    // The scheme in options wins over the connection's scheme; UseOIDCProtocol counts as false
    // when unset.
    String authType = SettingsUtil.firstNonEmpty(options.get("authscheme"), connection.getProperty("authscheme"));
    boolean useOIDC = SettingsUtil.toBoolean(options.get("UseOIDCProtocol"), false);

    // For example, authscheme AzureAD with UseOIDCProtocol true takes this branch, while AzureAD
    // alone does not.
    if (SettingsUtil.equalsIgnoreCase(authType, "AzureADOpenID") || (SettingsUtil.equalsIgnoreCase(authType, "AzureAD") && useOIDC)) {
      String tenant = connection.getProperty(AzureAdOAuth.azureTenantKey);

      // OpenID mode cannot proceed without a tenant, so an empty one raises an OAUTH-category
      // error instead of returning.
      if (SettingsUtil.isNullOrEmpty(tenant)) {
        throw ExceptionFactory.create((new ErrorInfo.Builder())
          .message("When connecting using the AzureAD OpenID Authentication, the AzureTenant must be specified!")
          .category(ErrorCategory.OAUTH).code(196611).build());
      }

      String enteredScope = null;

      // Scope precedence is options first, then the connection property, then the default "openid
      // offline_access".
      if (!SettingsUtil.isNullOrEmpty(options.get("scope"))) {
        enteredScope = options.get("scope");
      } else if (!SettingsUtil.isNullOrEmpty(connection.getProperty("scope"))) {
        enteredScope = connection.getProperty("scope");
      } else {
        enteredScope = "openid offline_access";
      }

      options.set("scope", enteredScope);
      // Every OpenID case forces endpoint version 2.0, whatever the options held before.
      options.set("oauthendpointversion", "2.0");
    }
  }

  /**
   * The subject defaults to "*" when OAuthJWTSubject is unset.
   */
  public static String getCertificateThumbprint(ConnectionHandle connection) throws ConnectorException {
    int jwtCertType = SettingsUtil.parseCertType(connection.getProperty("OAuthJWTCertType"));
    String jwtCert = connection.getProperty("oauthjwtcert");
    String jwtCertPassword = connection.getProperty("OAuthJWTCertPassword");
    String jwtSubject = SettingsUtil.firstNonEmpty(connection.getProperty("OAuthJWTSubject"), "*");

    // A missing certificate is always an error; the AzureServicePrincipalCert scheme gets its own
    // message, and every other scheme gets the general one.
    if (SettingsUtil.isNullOrEmpty(jwtCert)) {
      if (SettingsUtil.equalsIgnoreCase(connection.getProperty("authscheme"), "AzureServicePrincipalCert")) {
        throw ExceptionFactory.create((new ErrorInfo.Builder())
          .message("The OAuthJWTCert connection property is required to connect with the AzureServicePrincipalCert auth scheme.")
          .category(ErrorCategory.OAUTH).code(196610).build());
      }
      throw ExceptionFactory.create((new ErrorInfo.Builder())
        .message("To connect with Azure AD Certificate Authentication, JWT connection properties are required.")
        .category(ErrorCategory.OAUTH).code(196611).build());
    }

    JwtBuilder jwtBuilder = new JwtBuilder();
    jwtBuilder.setHashAlgorithm(2);

    // Without a password, the certificate is loaded with an empty password plus the
    // UseInternalSecurityAPI=true option; otherwise the given password is used.
    if (SettingsUtil.isNullOrEmpty(jwtCertPassword)) {
      jwtBuilder.setCertificateWithOptions(jwtCertType, jwtCert, "", jwtSubject, "UseInternalSecurityAPI=true");
    } else {
      jwtBuilder.setCertificate(jwtCertType, jwtCert, jwtCertPassword, jwtSubject);
    }

    // The computed thumbprint is turned into bytes and then into the text that is returned.
    return SettingsUtil.toText(SettingsUtil.toBytes(jwtBuilder.computeThumbprint()));
  }
}
