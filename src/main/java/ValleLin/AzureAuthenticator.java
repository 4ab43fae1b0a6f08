package ValleLin;

public class AzureAuthenticator {
  private static final String[] ERROR_DESCRIPTION_PATHS = new String[] { "/json/error_description" };
  private static final String[] ERROR_CODE_PATHS = new String[] { "/json/error_codes" };

  protected String authUrlProperty = "AuthURL";
  protected String baseUrl = "https://graph.microsoft.com/";

  public ResultRow authenticate(ConnectionProperties connectionProperties) throws ConnectorException {
    ResultRow dialectConfig = connectionProperties.createRow();
    SettingsUtil.copyConfig(connectionProperties.getConfig(), dialectConfig, true);
    return authenticateConnection(connectionProperties, dialectConfig);
  }

  public ResultRow authenticateConnection(ConnectionProperties connectionProperties, ResultRow dialectConfig) throws ConnectorException {
    ConnectionHandle connection = (ConnectionHandle)connectionProperties.getObject("connection");
    Settings settings = new ConnectionSettings(connection);
    return authenticateWith(connectionProperties, dialectConfig, settings);
  }

  public ResultRow authenticateWith(ConnectionProperties connectionProperties, ResultRow dialectConfig, Settings connectionProperties1) throws ConnectorException {
    String environment = SettingsUtil.firstNonEmpty(connectionProperties1.getProperty("AzureEnvironment"), "GLOBAL");
    dialectConfig.set("AzureEnvironment", environment);

    ConfigReader.copyConnectionProperties(dialectConfig, connectionProperties1.getConnection());
    SettingsUtil.setErrorPaths(dialectConfig, ERROR_DESCRIPTION_PATHS, ERROR_CODE_PATHS);
    applyPasswordGrant(connectionProperties, dialectConfig);
    applyOpenIdScope(connectionProperties1.getConnection(), dialectConfig);

    String str1 = AzureEnvironmentUrls.getBaseUrl(environment);
    baseUrl = str1;
    return dialectConfig;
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

  public void applyPasswordGrant(ConnectionProperties connectionProperties, ResultRow connection) throws ConnectorException {
    ConnectionHandle connection1 = (ConnectionHandle)connectionProperties.getObject("connection");
    String authType = connection1.getProperty("authscheme");
    if (!SettingsUtil.equalsIgnoreCase(authType, "AzurePassword"))
      return;
    ResultRow connConfig = connectionProperties.createRow();
    ResultRow metadata = connectionProperties.createRow();
    ConfigReader.copyConnectionProperties(metadata, connection1);
    metadata.set("user", connection1.getProperty("user"));

    if (WsTrustTokenClient.discoverFederatedRealm(metadata, connConfig, connection1)) {
      connection.set("GrantType", "saml_1");
      SettingsUtil.copyConfig(connConfig, connection, false);
    } else {
      connection.set("GrantType", "password");
    }
  }

  public void applyOpenIdScope(ConnectionHandle dialectConfig, ResultRow connection) throws ConnectorException {
    String authType = SettingsUtil.firstNonEmpty(connection.get("authscheme"), dialectConfig.getProperty("authscheme"));
    boolean useOIDC = SettingsUtil.toBoolean(connection.get("UseOIDCProtocol"), false);

    if (SettingsUtil.equalsIgnoreCase(authType, "AzureADOpenID") || (SettingsUtil.equalsIgnoreCase(authType, "AzureAD") && useOIDC)) {
      String tenant = dialectConfig.getProperty(AzureAdOAuth.azureTenantKey);

      if (SettingsUtil.isNullOrEmpty(tenant)) {
        throw ExceptionFactory.create((new ErrorInfo.Builder())
          .message("When connecting using the AzureAD OpenID Authentication, the AzureTenant must be specified!")
          .category(ErrorCategory.OAUTH).code(196611).build());
      }

      String enteredScope = null;

      if (!SettingsUtil.isNullOrEmpty(connection.get("scope"))) {
        enteredScope = connection.get("scope");
      } else if (!SettingsUtil.isNullOrEmpty(dialectConfig.getProperty("scope"))) {
        enteredScope = dialectConfig.getProperty("scope");
      } else {
        enteredScope = "openid offline_access";
      }

      connection.set("scope", enteredScope);
      connection.set("oauthendpointversion", "2.0");
    }
  }

  public static String buildJwtAssertion(ConnectionHandle connection) throws ConnectorException {
    int jwtCertType = SettingsUtil.parseCertType(connection.getProperty("OAuthJWTCertType"));
    String jwtCert = connection.getProperty("oauthjwtcert");
    String jwtCertPassword = connection.getProperty("OAuthJWTCertPassword");
    String jwtSubject = SettingsUtil.firstNonEmpty(connection.getProperty("OAuthJWTSubject"), "*");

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

    JwtBuilder jwtUtils = null;
    jwtUtils = new JwtBuilder();
    jwtUtils.setHashAlgorithm(2);

    if (SettingsUtil.isNullOrEmpty(jwtCertPassword)) {
      jwtUtils.setCertificateWithOptions(jwtCertType, jwtCert, "", jwtSubject, "UseInternalSecurityAPI=true");
    } else {
      jwtUtils.setCertificate(jwtCertType, jwtCert, jwtCertPassword, jwtSubject);
    }

    return SettingsUtil.toText(SettingsUtil.toBytes(jwtUtils.build()));
  }
}
