package ValleLin;

/**
 * The OAuth token operation that OAuthBase hands the options of a token request to. The
 * connection's settings with the options over them become the OAuth settings (OAuthConnectionHelper,
 * OAuthFlowHelper.addOAuthParameters and applyJwtSettings); a token saved at OAuthSettingsLocation
 * serves while it lasts, an expired one is refreshed with its refresh token, else the grant runs
 * (OAuthFlowHelper.runGrantFlow) and its tokens are saved. The row gives OAuthAccessToken,
 * OAuthAccessTokenSecret, OAuthRefreshToken and ExpiresIn.
 */
public class DefaultParamFilter implements ParamFilter {
    @Override
    public void initialize(ConnectionProperties context) throws ConnectorException {
        ConnectionSettings options = new ConnectionSettings(context.getConnection());
        context.getInputs().forEach(options::put);
        OAuthConnectionHelper.mergeConnectionSettings(context, options);
        OAuthFlowHelper.addOAuthParameters(options);
        OAuthFlowHelper.applyJwtSettings(options);
        OAuthSession settings = OAuthConnectionHelper.buildSession(context, options);
        OAuthConnectionHelper.mergeParams(settings, options);
        ResultRow saved = context.load();
        if (saved != null && !StringUtil.isEmpty(saved.get("token"))) {
            int expiresIn = StringUtil.toInt(saved.get("param:expires_in"), -1);
            if (expiresIn < 0 || System.currentTimeMillis() / 1000 < Long.parseLong(saved.get(ConnectionProperties.SAVED_AT)) + expiresIn) {
                output(context, saved.get("token"), saved.get("token_secret"), saved.get("param:refresh_token"), expiresIn);
                return;
            }
            if (!StringUtil.isEmpty(saved.get("param:refresh_token"))) {
                settings.setRefreshToken(saved.get("param:refresh_token"));
                settings.setGrantType("REFRESH");
                settings.setAccessTokenUrl(StringUtil.ifEmpty(options.get("OAuthRefreshTokenUrl"), settings.getAccessTokenUrl()));
            }
        }
        OAuthFlowHelper.runGrantFlow(settings, context, false, mode(settings, options));
        context.setProperty("token", settings.getToken());
        context.setProperty("token_secret", settings.getTokenSecret());
        context.setProperty("param:refresh_token", settings.getRefreshToken());
        context.setProperty("param:expires_in", String.valueOf(settings.getExpiresIn()));
        context.save();
        output(context, settings.getToken(), settings.getTokenSecret(), settings.getRefreshToken(), settings.getExpiresIn());
    }

    /**
     * The mode of runGrantFlow: 4 the web flow (authmode Web), 3 password, 1 the authorization code
     * (or implicit) grant, 0 the others, and a JWT bearer assertion when no grant type is named.
     */
    private static int mode(OAuthSession settings, ResultRow options) {
        String grant = settings.getGrantType();
        if ("Web".equalsIgnoreCase(options.get("authmode"))) {
            return 4;
        }
        if ("PASSWORD".equalsIgnoreCase(grant)) {
            return 3;
        }
        if (settings.isUseJwt() && StringUtil.isEmpty(grant)) {
            return 0;
        }
        return StringUtil.isOneOf(new String[] { "", "CODE", "AUTHORIZATION_CODE", "IMPLICIT" }, grant, true) ? 1 : 0;
    }

    private static void output(ConnectionProperties context, String token, String secret, String refreshToken, int expiresIn) {
        context.set("OAuthAccessToken", token);
        context.set("OAuthAccessTokenSecret", secret);
        context.set("OAuthRefreshToken", refreshToken);
        context.set("ExpiresIn", String.valueOf(expiresIn));
        context.commitRow();
    }
}
