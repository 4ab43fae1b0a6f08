/*
 * Builds the OAuth parameter row for a connection. addParams and buildParams set
 * PushExtraOAuthParams to "false" and then run prepareParams. That method calls loadSettings to
 * read connection settings into the fields, then applySettings to write those fields into the row,
 * let OAuthConfigurator fill in client values, and read the client values back. It then copies
 * chosen connection properties into the row, checks the required URLs and credentials, and
 * validates. Finally the connection properties append or build the rows through the filter. The
 * public fields carry state between these steps, so the order matters.
 */
package ValleLin;

public class OAuthBase {

    public String callbackUrl = null;
    public String clientId = null;
    public String clientSecret = null;
    public String grantType = null;
    public String oauthVersion = null;
    public String authorizationUrl = null;
    public String accessTokenUrl = null;
    public String requestTokenUrl = null;
    public String refreshTokenUrl = null;
    public String authEndpoint = null;
    public String tokenEndpoint = null;
    public String defaultUrl = OAuthConfigurator.defaultUrl;
    public String jwtCert = null;
    public boolean useCDataCallback = false;
    /**
     * When set through setConnectionSettings, this replaces the ConnectionSettings that would
     * otherwise be built from the "connection" object.
     */
    protected Settings connectionSettings = null;

    public void addParams(ConnectionProperties connectionProvider, ResultRow params)
            throws ConnectorException {
        params.put("PushExtraOAuthParams", "false");
        appendParams(connectionProvider, params, new DefaultParamFilter());
    }

    public ResultRow[] buildParams(ConnectionProperties connectionProvider, ResultRow params)
            throws ConnectorException {
        params.put("PushExtraOAuthParams", "false");
        return buildParamsWith(connectionProvider, params, new DefaultParamFilter());
    }

    protected void loadSettings(ConnectionProperties connectionProvider, ResultRow params) throws ConnectorException {
        ConnectionHandle connection = (ConnectionHandle) connectionProvider.getObject("connection");
        // Only non-empty settings overwrite a field, so values assigned earlier stay in place when
        // a setting is blank.
        Settings settings = connectionSettings != null ? connectionSettings : new ConnectionSettings(connection);
        if (!StringUtil.isEmpty(settings.getSetting("OAuthVersion"))) {
            oauthVersion = settings.getSetting("OAuthVersion");
        }
        if (!StringUtil.isEmpty(settings.getSetting("OAuthAuthorizationUrl"))) {
            authorizationUrl = settings.getSetting("OAuthAuthorizationUrl");
        }
        if (!StringUtil.isEmpty(settings.getSetting("OAuthAccessTokenUrl"))) {
            accessTokenUrl = settings.getSetting("OAuthAccessTokenUrl");
        }
        if (!StringUtil.isEmpty(settings.getSetting("OAuthRequestTokenUrl"))) {
            requestTokenUrl = settings.getSetting("OAuthRequestTokenUrl");
        }
        if (!StringUtil.isEmpty(settings.getSetting("OAuthRefreshTokenURL"))) {
            refreshTokenUrl = settings.getSetting("OAuthRefreshTokenURL");
        }
        // authscheme takes priority over OAuthGrantType and is matched without regard to case. For
        // example, authscheme "oauthclient" with OAuthGrantType "CODE" gives "Client".
        // OAuthGrantType is used only when authscheme is empty or matches none of these schemes.
        if (!StringUtil.isEmpty(settings.getSetting("authscheme")) &&
            (StringUtil.equalsIgnoreCase("AzurePassword", settings.getSetting("authscheme")) ||
             StringUtil.equalsIgnoreCase("OAuthPassword", settings.getSetting("authscheme")))) {
            grantType = "Password";
        } else if (!StringUtil.isEmpty(settings.getSetting("authscheme")) &&
                    StringUtil.equalsIgnoreCase("OAuthClient", settings.getSetting("authscheme"))) {
            grantType = "Client";
        } else if (!StringUtil.isEmpty(settings.getSetting("authscheme")) &&
                    StringUtil.equalsIgnoreCase("OAuthImplicit", settings.getSetting("authscheme"))) {
            grantType = "Implicit";
        } else if (!StringUtil.isEmpty(settings.getSetting("authscheme")) &&
                    StringUtil.equalsIgnoreCase("OAuthSAML1", settings.getSetting("authscheme"))) {
            grantType = "SAML_1";
        } else if (!StringUtil.isEmpty(settings.getSetting("authscheme")) &&
                    StringUtil.equalsIgnoreCase("OAuthSAML2", settings.getSetting("authscheme"))) {
            grantType = "SAML_2";
        } else if (!StringUtil.isEmpty(settings.getSetting("OAuthGrantType"))) {
            grantType = settings.getSetting("OAuthGrantType");
        }
        if (!StringUtil.isEmpty(settings.getSetting("oauthjwtcert"))) {
            jwtCert = settings.getSetting("oauthjwtcert");
        }
    }

    protected void applySettings(ConnectionProperties connectionProvider, ResultRow params) throws ConnectorException {
        // Fields that loadSettings left unset are written here as null. The version is stored
        // under both "version" and "oauthversion".
        params.put("version", oauthVersion);
        params.put("OAuthAuthorizationUrl", authorizationUrl);
        params.put("OAuthAccessTokenUrl", accessTokenUrl);
        params.put("oauthversion", oauthVersion);
        params.put("useCDataCallback", "" + useCDataCallback);
        ConnectionHandle connection = (ConnectionHandle) connectionProvider.getObject("connection");
        Settings settings = connectionSettings != null ? connectionSettings : new ConnectionSettings(connection);
        // Which configurator path runs depends on whether the settings have any entries; only the
        // extended path receives tokenEndpoint and authEndpoint.
        if (StringUtil.isEmptyCollection(settings.getEntries())) {
            OAuthConfigurator.applyOAuth2(settings, params, defaultUrl);
        } else {
            OAuthConfigurator.applyOAuth2Extended(settings, params, tokenEndpoint, authEndpoint, defaultUrl);
        }
        // Read back after the configurator runs, so that validate checks the values the
        // configurator produced.
        clientId = params.get("client_id");
        clientSecret = params.get("client_secret");
        callbackUrl = params.get("callback_url");
        params.put("callbackurl", callbackUrl);
        // A "granttype" connection property overrides the "granttype" already in params, which in
        // turn overrides the value from loadSettings.
        if (!StringUtil.isEmpty(connectionProvider.getProperty("granttype"))) {
            grantType = connectionProvider.getProperty("granttype");
        } else if (!StringUtil.isEmpty(params.get("granttype"))) {
            grantType = params.get("granttype");
        }
    }

    protected void appendParams(ConnectionProperties connectionProvider, ResultRow params, ParamFilter filter) throws ConnectorException {
        prepareParams(connectionProvider, params);
        connectionProvider.appendParams(filter, params);
    }

    protected void prepareParams(ConnectionProperties connectionProvider, ResultRow params) throws ConnectorException {
        loadSettings(connectionProvider, params);
        applySettings(connectionProvider, params);
        // Written after applySettings so that the row carries the final grant type.
        params.put("granttype", grantType);
        // Only an exact "1.0" version needs a request token URL.
        if (!StringUtil.isEmpty(oauthVersion) && oauthVersion.equals("1.0") && StringUtil.isEmpty(requestTokenUrl)) {
            throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "The OAuthRequestTokenURL must be specified when using OAuth version 1.0.");
        }
        if (StringUtil.isEmpty(accessTokenUrl)) {
            throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "The OAuthAccessTokenURL must be specified.");
        }
        // For a REFRESH grant, the row's access-token URL is swapped for the refresh URL, while
        // the accessTokenUrl field keeps its value. The empty-URL check above therefore still
        // tests the field.
        if (StringUtil.equalsIgnoreCase(grantType, "REFRESH") && !StringUtil.isEmpty(refreshTokenUrl)) {
            params.put("OAuthAccessTokenUrl", refreshTokenUrl);
        }
        if (!StringUtil.isEmpty(connectionProvider.getProperty("authmode"))) {
            // Any authmode other than "web" (case-insensitive) becomes "App".
            if (connectionProvider.getProperty("authmode").toLowerCase().equals("web")) {
                params.put("authmode", "Web");
            }
            else {
                params.put("authmode", "App");
            }
        }
        // These properties are copied only when non-empty, so blank values never overwrite entries
        // already in params.
        if (!StringUtil.isEmpty(connectionProvider.getProperty("Verifier"))) {
            params.put("verifier", connectionProvider.getProperty("Verifier"));
        }
        if (!StringUtil.isEmpty(connectionProvider.getProperty("AuthToken"))) {
            params.put("AuthToken", connectionProvider.getProperty("AuthToken"));
        }
        if (!StringUtil.isEmpty(connectionProvider.getProperty("AuthSecret"))) {
            params.put("AuthSecret", connectionProvider.getProperty("AuthSecret"));
        }
        if (!StringUtil.isEmpty(connectionProvider.getProperty("State"))) {
            params.put("State", connectionProvider.getProperty("State"));
        }
        if (!StringUtil.isEmpty(connectionProvider.getProperty("OAuthVersion"))) {
            params.put("OAuthVersion", connectionProvider.getProperty("OAuthVersion"));
        }
        // Runs last, after applySettings has set clientId and clientSecret.
        validate();
    }

    public ResultRow[] buildParamsWith(ConnectionProperties connectionProvider, ResultRow params, ParamFilter filter)
            throws ConnectorException {
        prepareParams(connectionProvider, params);
        return connectionProvider.buildParams(filter, params);
    }

    protected void validate() throws ConnectorException {
        // A JWT certificate skips the client check, and so do the PASSWORD and SAML_1 grant types.
        // Every other grant, including SAML_2, needs both values: grantType "Client" with an empty
        // secret and no certificate throws.
        if (StringUtil.isEmpty(jwtCert)) {
            if (!StringUtil.equalsIgnoreCase(grantType, "PASSWORD") &&
                !StringUtil.equalsIgnoreCase(grantType, "SAML_1")) {
                if (StringUtil.isEmpty(clientId) || StringUtil.isEmpty(clientSecret)) {
                    throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "The OAuthClientId and OAuthClientSecret values must be specified.");
                }
            }
        }
    }

    /**
     * Takes effect only for later calls to addParams or buildParams.
     */
    public void setConnectionSettings(Settings settings) {
        this.connectionSettings = settings;
    }
}
