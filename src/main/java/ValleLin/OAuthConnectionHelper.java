/*
 * Static helpers that prepare OAuth settings for a connection. mergeConnectionSettings fills empty
 * keys of a property row from the connection's settings, sets the OAuth version, grant type, PKCE
 * flag and password credentials, and stores case-sensitive extra parameters as the
 * caseSensitiveOAuthParams attribute. buildSession later reads that attribute back to decide how
 * the OAuthSession is built. mergeParams combines row OAuthParam: entries, session defaults and
 * scope into the session's parameters, and setOAuthParam writes one parameter under a name chosen
 * by a connection flag.
 */
package ValleLin;

import java.util.Enumeration;
import java.util.Hashtable;

public class OAuthConnectionHelper {

    /**
     * Reads PushExtraOAuthParams with true given to toBoolean as the default value.
     */
    public static boolean pushExtraParams(ConnectionProperties connectionProperties) throws ConnectorException {
        return SettingsUtil.toBoolean(connectionProperties.getProperty("PushExtraOAuthParams"), true);
    }

    /**
     * Same lookup with false as the default; setOAuthParam uses the result to pick between a
     * normalized bare name and the OAuthParam: prefix.
     */
    public static boolean allowsAlphanumericParamNames(ConnectionProperties connectionProperties) throws ConnectorException {
        return SettingsUtil.toBoolean(connectionProperties.getProperty("ExtraOAuthParamAlphanumericNames"), false);
    }

    public static void mergeConnectionSettings(ConnectionProperties connectionProperties, ResultRow propertySet) throws ConnectorException {
        // Wraps the handle stored under connection so its settings can be read by name alongside
        // propertySet.
        ResultRow connection = new ConnectionSettings((ConnectionHandle) connectionProperties.getObject("connection"));
        if (connection != null) {
            // connectionobject is copied unconditionally, replacing any value the row already had.
            propertySet.set("connectionobject", connection.get("connectionobject"));
            // OAuthVersion keeps the row's value, else takes the connection's, else falls back to
            // 1.0.
            if (SettingsUtil.isEmpty(propertySet.get("OAuthVersion")) && !SettingsUtil.isEmpty(connection.get("OAuthVersion"))) {
                propertySet.set("OAuthVersion", connection.get("OAuthVersion"));
            } else if (SettingsUtil.isEmpty(propertySet.get("OAuthVersion"))) {
                propertySet.set("OAuthVersion", "1.0");
            }
            // Each block below fills one key only when the row's value is empty and the
            // connection's is not, so a value already in the row is kept, e.g. a row OAuthClientId
            // of abc stays abc whatever the connection holds.
            if (SettingsUtil.isEmpty(propertySet.get("OAuthAccessToken")) && !SettingsUtil.isEmpty(connection.get("OAuthAccessToken"))) {
                propertySet.set("OAuthAccessToken", connection.get("OAuthAccessToken"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthRefreshToken")) && !SettingsUtil.isEmpty(connection.get("OAuthRefreshToken"))) {
                propertySet.set("OAuthRefreshToken", connection.get("OAuthRefreshToken"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthAccessTokenSecret")) && !SettingsUtil.isEmpty(connection.get("OAuthAccessTokenSecret"))) {
                propertySet.set("OAuthAccessTokenSecret", connection.get("OAuthAccessTokenSecret"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthClientId")) && !SettingsUtil.isEmpty(connection.get("OAuthClientId"))) {
                propertySet.set("OAuthClientId", connection.get("OAuthClientId"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthClientSecret")) && !SettingsUtil.isEmpty(connection.get("OAuthClientSecret"))) {
                propertySet.set("OAuthClientSecret", connection.get("OAuthClientSecret"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("CallbackUrl")) && !SettingsUtil.isEmpty(connection.get("CallbackUrl"))) {
                propertySet.set("CallbackUrl", connection.get("CallbackUrl"));
            }
            // Names differ here: the connection's OAuthIncludeCallbackURL fills the row's
            // IncludeCallbackURL.
            if (SettingsUtil.isEmpty(propertySet.get("IncludeCallbackURL")) && !SettingsUtil.isEmpty(connection.get("OAuthIncludeCallbackURL"))) {
                propertySet.set("IncludeCallbackURL", connection.get("OAuthIncludeCallbackURL"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthAuthorizationUrl")) && !SettingsUtil.isEmpty(connection.get("OAuthAuthorizationUrl"))) {
                propertySet.set("OAuthAuthorizationUrl", connection.get("OAuthAuthorizationUrl"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthAccessTokenUrl")) && !SettingsUtil.isEmpty(connection.get("OAuthAccessTokenUrl"))) {
                propertySet.set("OAuthAccessTokenUrl", connection.get("OAuthAccessTokenUrl"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthRefreshTokenUrl")) && !SettingsUtil.isEmpty(connection.get("OAuthRefreshTokenUrl"))) {
                propertySet.set("OAuthRefreshTokenUrl", connection.get("OAuthRefreshTokenUrl"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthRequestTokenUrl")) && !SettingsUtil.isEmpty(connection.get("OAuthRequestTokenUrl"))) {
                propertySet.set("OAuthRequestTokenUrl", connection.get("OAuthRequestTokenUrl"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTAudience")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTAudience"))) {
                propertySet.set("OAuthJWTAudience", connection.get("OAuthJWTAudience"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTIssuer")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTIssuer"))) {
                propertySet.set("OAuthJWTIssuer", connection.get("OAuthJWTIssuer"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTSubject")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTSubject"))) {
                propertySet.set("OAuthJWTSubject", connection.get("OAuthJWTSubject"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTValidityTime")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTValidityTime"))) {
                propertySet.set("OAuthJWTValidityTime", connection.get("OAuthJWTValidityTime"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTCert")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTCert"))) {
                propertySet.set("OAuthJWTCert", connection.get("OAuthJWTCert"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTCertType")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTCertType"))) {
                propertySet.set("OAuthJWTCertType", connection.get("OAuthJWTCertType"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTCertPassword")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTCertPassword"))) {
                propertySet.set("OAuthJWTCertPassword", connection.get("OAuthJWTCertPassword"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTCertSubject")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTCertSubject"))) {
                propertySet.set("OAuthJWTCertSubject", connection.get("OAuthJWTCertSubject"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTEncryption")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTEncryption"))) {
                propertySet.set("OAuthJWTEncryption", connection.get("OAuthJWTEncryption"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTHeaders")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTHeaders"))) {
                propertySet.set("OAuthJWTHeaders", connection.get("OAuthJWTHeaders"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("OAuthJWTEncryptionKey")) && !SettingsUtil.isEmpty(connection.get("OAuthJWTEncryptionKey"))) {
                propertySet.set("OAuthJWTEncryptionKey", connection.get("OAuthJWTEncryptionKey"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("Scope")) && !SettingsUtil.isEmpty(connection.get("Scope"))) {
                propertySet.set("Scope", connection.get("Scope"));
            }
            if (SettingsUtil.isEmpty(propertySet.get("PKCEVerifier")) && !SettingsUtil.isEmpty(connection.get("PKCEVerifier"))) {
                propertySet.set("PKCEVerifier", connection.get("PKCEVerifier"));
            }
            // OAuthParams is one comma-separated list of name=value pairs; params is seeded with
            // the row's existing OAuthParam: entries, and a name the row already sets is skipped.
            if (!SettingsUtil.isEmpty(connection.get("OAuthParams"))) {
                Hashtable params = SettingsUtil.getMatching(propertySet, "OAuthParam:*");
                if (params == null) {
                    params = new Hashtable();
                }
                String[] pairs = SettingsUtil.split(connection.get("OAuthParams"), ",");
                for (int i = 0; i < pairs.length; i++) {
                    // A pair with no = or ending in = throws, so a=1 passes while a and a= fail;
                    // =x passes with an empty name, and a=b=c splits at the first = into a and
                    // b=c.
                    if (pairs[i].indexOf("=") == -1 || pairs[i].indexOf("=") == pairs[i].length() - 1) {
                        throw new ConnectorException("OAuthConnection", "Invalid OAuth parameter. Use the syntax paramname=value.");
                    }
                    String pair = pairs[i];
                    String name = pair.substring(0, pairs[i].indexOf("="));
                    String value = pair.substring(pairs[i].indexOf("=") + 1, pairs[i].length());
                    if (SettingsUtil.isEmpty(propertySet.get("OAuthParam:" + name))) {
                        // When SupportCaseSensitiveOAuthParams is on, the pair goes into the
                        // params table under its name as written; otherwise it becomes an
                        // OAuthParam: key of the row.
                        if (SettingsUtil.toBoolean(connection.get("SupportCaseSensitiveOAuthParams"), false)) {
                            params.put(name, value);
                        } else {
                            propertySet.set("OAuthParam:" + name, value);
                        }
                    }
                }
                // The table, seeded row entries included, is stored under
                // caseSensitiveOAuthParams, where buildSession reads it.
                if (SettingsUtil.toBoolean(connection.get("SupportCaseSensitiveOAuthParams"), false)) {
                    connectionProperties.setAttribute("caseSensitiveOAuthParams", params);
                }
            }
            String grantType = propertySet.get("GrantType");
            String authScheme = connection.get("AuthScheme");
            // The AzureADPKCE and OAuthPKCE schemes set UsePKCE to true whatever the row held.
            if (SettingsUtil.contains(new String[]{"AzureADPKCE", "OAuthPKCE"}, authScheme)) {
                propertySet.set("UsePKCE", "true");
            }
            // A grant type already in the row is kept; otherwise OAuthClient gives CLIENT,
            // OAuthPassword gives PASSWORD, and any other scheme takes OAuthGrantType upper-cased,
            // e.g. password becomes PASSWORD.
            if (SettingsUtil.isEmpty(grantType)) {
                if (SettingsUtil.matches(authScheme, "OAuthClient")) {
                    propertySet.set("GrantType", "CLIENT");
                } else if (SettingsUtil.matches(authScheme, "OAuthPassword")) {
                    propertySet.set("GrantType", "PASSWORD");
                } else if (!SettingsUtil.isEmpty(connection.get("OAuthGrantType"))) {
                    propertySet.set("GrantType", connection.get("OAuthGrantType").toUpperCase());
                }
            }
            // Read again after the defaults above so that a grant type derived from AuthScheme
            // also pulls in the connection's User and Password; the test ignores case.
            String resolvedGrantType = propertySet.get("GrantType");
            if (!SettingsUtil.isEmpty(resolvedGrantType) && resolvedGrantType.equalsIgnoreCase("PASSWORD")) {
                if (SettingsUtil.isEmpty(propertySet.get("user")) && !SettingsUtil.isEmpty(connection.get("User"))) {
                    propertySet.set("user", connection.get("User"));
                }
                if (SettingsUtil.isEmpty(propertySet.get("password")) && !SettingsUtil.isEmpty(connection.get("Password"))) {
                    propertySet.set("password", connection.get("Password"));
                }
            }
            // The connection's OAuthOptions lands under the row key otheroptions.
            if (SettingsUtil.isEmpty(propertySet.get("otheroptions")) && !SettingsUtil.isEmpty(connection.get("OAuthOptions"))) {
                propertySet.set("otheroptions", connection.get("OAuthOptions"));
            }
            // The general merge runs after all the key-specific rules above.
            SettingsUtil.mergeProperties(propertySet, connection);
        }
    }

    /**
     * Starts from the row's OAuthParam: entries and adds each session default whose key is
     * missing, so row values win over defaults; the row's scope is added only when no parameter
     * already uses the key scope. The result replaces the session's parameters and is null when
     * there are no row entries, no defaults and no scope.
     */
    public static void mergeParams(OAuthSession oAuthSettings, ResultRow propertySet) throws ConnectorException {
        Hashtable defaults = oAuthSettings.getParams();
        Hashtable params = SettingsUtil.getMatching(propertySet, "OAuthParam:*");
        Enumeration keys = defaults.keys();
        while (keys.hasMoreElements()) {
            if (params == null) {
                params = new Hashtable();
            }
            Object key = keys.nextElement();
            if (!params.containsKey(key)) {
                params.put(key, defaults.get(key));
            }
        }
        String scope = propertySet.get("scope");
        boolean scopeMissing = params == null || !params.containsKey("scope");
        if (!SettingsUtil.isEmpty(scope) && scopeMissing) {
            if (params == null) {
                params = new Hashtable();
            }
            params.put("scope", scope);
        }
        oAuthSettings.setParams(params);
    }

    /**
     * Stores one extra parameter on the connection properties, e.g. prompt becomes
     * OAuthParam:prompt unless alphanumeric names are allowed, in which case the normalized bare
     * name is used.
     */
    public static void setOAuthParam(ConnectionProperties connectionProperties, String paramName, String value) throws ConnectorException {
        String name;
        if (allowsAlphanumericParamNames(connectionProperties)) {
            name = SettingsUtil.normalizeName(paramName);
        } else {
            name = "OAuthParam:" + paramName;
        }
        connectionProperties.setProperty(name, value);
    }

    static OAuthSession buildSession(ConnectionProperties connectionProperties, ResultRow config) throws ConnectorException {
        // The connection attribute must be set, since it is dereferenced without a check.
        ConnectionHandle connection = (ConnectionHandle) connectionProperties.getAttribute("connection");
        Hashtable caseSensitiveParams = (Hashtable) connectionProperties.getAttribute("caseSensitiveOAuthParams");
        OAuthSession oAuthSettings;
        // The table saved by mergeConnectionSettings is used only when the connection enables
        // SupportCaseSensitiveOAuthParams and the table exists; otherwise the session is built
        // from config alone.
        if (connection.getBoolean("SupportCaseSensitiveOAuthParams", false) && caseSensitiveParams != null) {
            oAuthSettings = OAuthSession.fromConfigWithParams(config, caseSensitiveParams);
        } else {
            oAuthSettings = OAuthSession.fromConfig(config);
        }
        return oAuthSettings;
    }
}
