package ValleLin;

/** Fills the OAuth client, callback and endpoints of a token request's options from the connection's settings. */
public class OAuthConfigurator {
    /** The callback URL when CallbackURL is not set: none, so that a local server on a free port takes the redirect. */
    public static String defaultUrl = "";

    private OAuthConfigurator() {
    }

    public static void applyOAuth2(Settings settings, ResultRow params, String defaultUrl) {
        params.put("client_id", settings.get("OAuthClientId"));
        params.put("client_secret", settings.get("OAuthClientSecret"));
        params.put("callback_url", StringUtil.ifEmpty(settings.get("CallbackURL"), defaultUrl));
        if (StringUtil.isEmpty(params.get("granttype"))) {
            params.put("granttype", settings.get("OAuthGrantType"));
        }
    }

    /** The same, and the endpoints: the OAuth URL settings, else those the client gives. */
    public static void applyOAuth2Extended(Settings settings, ResultRow params, String tokenEndpoint, String authEndpoint, String defaultUrl) {
        applyOAuth2(settings, params, defaultUrl);
        params.put("OAuthAccessTokenUrl", StringUtil.ifEmpty(settings.get("OAuthAccessTokenUrl"), StringUtil.ifEmpty(params.get("OAuthAccessTokenUrl"), tokenEndpoint)));
        params.put("OAuthAuthorizationUrl", StringUtil.ifEmpty(settings.get("OAuthAuthorizationUrl"), StringUtil.ifEmpty(params.get("OAuthAuthorizationUrl"), authEndpoint)));
    }
}
