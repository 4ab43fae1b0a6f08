package ValleLin;

/** The Azure AD login address and the Microsoft Graph address of each Azure cloud (AzureEnvironment). */
public class AzureEnvironmentUrls {
    private static final String[][] CLOUDS = {
        { "GLOBAL", "https://login.microsoftonline.com/", "https://graph.microsoft.com/" },
        { "CHINA", "https://login.chinacloudapi.cn/", "https://microsoftgraph.chinacloudapi.cn/" },
        { "USGOVT", "https://login.microsoftonline.us/", "https://graph.microsoft.us/" },
        { "USGOVTDOD", "https://login.microsoftonline.us/", "https://dod-graph.microsoft.us/" },
        { "GERMANY", "https://login.microsoftonline.de/", "https://graph.microsoft.de/" } };

    private AzureEnvironmentUrls() {
    }

    private static String[] cloud(String environment) {
        for (String[] c : CLOUDS) {
            if (c[0].equalsIgnoreCase(environment)) {
                return c;
            }
        }
        return CLOUDS[0];
    }

    public static String getBaseUrl(String environment) {
        return cloud(environment)[2];
    }

    /** The token endpoint of a tenant: version 1 (oauth2/token) or 2 (oauth2/v2.0/token). */
    public static String getTokenUrl(String environment, String tenant, int version) {
        return cloud(environment)[1] + tenant + (version == 2 ? "/oauth2/v2.0/token" : "/oauth2/token");
    }

    public static String getAuthorizeUrl(String environment, String tenant, int version) {
        return cloud(environment)[1] + tenant + (version == 2 ? "/oauth2/v2.0/authorize" : "/oauth2/authorize");
    }

    /**
     * Where a user's realm is asked (GetUserRealm.srf): at the login host of the item's
     * OAuthAccessTokenUrl when it names one, else at the AzureEnvironment's.
     */
    public static String getUserRealmUrl(ResultRow item) {
        String tokenUrl = item.get("OAuthAccessTokenUrl");
        if (!StringUtil.isEmpty(tokenUrl) && tokenUrl.indexOf('/', tokenUrl.indexOf("://") + 3) > 0) {
            return tokenUrl.substring(0, tokenUrl.indexOf('/', tokenUrl.indexOf("://") + 3) + 1) + "GetUserRealm.srf";
        }
        return cloud(item.get("AzureEnvironment"))[1] + "GetUserRealm.srf";
    }
}
