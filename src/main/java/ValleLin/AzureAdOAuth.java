package ValleLin;

/**
 * The Azure AD OAuth client: an OAuthBase whose authorization and token endpoints come from the
 * AzureEnvironment, the AzureTenant and the endpoint version (1 or 2.0) unless the OAuth URL
 * settings name them, and which asks for the resource (version 1) or the scope (version 2.0). The
 * service principal schemes take the client credentials grant.
 */
public class AzureAdOAuth extends OAuthBase {
    public static String azureTenantKey = "AzureTenant";
    public String scope = null;
    public String tenant = null;
    private final String resource;

    public AzureAdOAuth(String resource, ResultRow args) {
        this.resource = resource;
        this.oauthVersion = "2.0";
    }

    @Override
    protected void loadSettings(ConnectionProperties connectionProvider, ResultRow params) throws ConnectorException {
        super.loadSettings(connectionProvider, params);
        String environment = StringUtil.ifEmpty(params.get("AzureEnvironment"), "GLOBAL");
        String tenantId = StringUtil.ifEmpty(this.tenant, StringUtil.ifEmpty(params.get(azureTenantKey), "common"));
        int version = "2.0".equals(params.get("OAuthEndpointVersion")) ? 2 : 1;
        this.authEndpoint = AzureEnvironmentUrls.getAuthorizeUrl(environment, tenantId, version);
        this.tokenEndpoint = AzureEnvironmentUrls.getTokenUrl(environment, tenantId, version);
        this.authorizationUrl = StringUtil.ifEmpty(this.authorizationUrl, this.authEndpoint);
        this.accessTokenUrl = StringUtil.ifEmpty(this.accessTokenUrl, this.tokenEndpoint);
        this.oauthVersion = "2.0";
        if (StringUtil.isEmpty(this.grantType) && StringUtil.containsIgnoreCase(new String[] { "AzureServicePrincipal", "AzureServicePrincipalCert" },
                params.get("AuthScheme"))) {
            this.grantType = "CLIENT";
        }
        if (version == 2) {
            params.put("scope", StringUtil.ifEmpty(this.scope, StringUtil.ifEmpty(params.get("scope"),
                StringUtil.isEmpty(this.resource) ? null : this.resource + "/.default")));
        } else if (!StringUtil.isEmpty(this.resource)) {
            params.put("param:resource", this.resource);
        }
    }
}
