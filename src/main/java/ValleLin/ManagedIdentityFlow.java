package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The Azure managed identity token operation (AuthScheme AzureMSI): asks the managed identity
 * endpoint (OAuthAccessTokenUrl, else the instance metadata service) for a token for the input
 * Resource (and the identity of OAuthClientId, when given); its row gives OAuthAccessToken and ExpiresIn.
 */
public class ManagedIdentityFlow implements ParamFilter {
    static final String INSTANCE_METADATA_URL = "http://169.254.169.254/metadata/identity/oauth2/token";

    @Override
    public void initialize(ConnectionProperties context) throws ConnectorException {
        ConnectionHandle connection = context.getConnection();
        String url = StringUtil.ifEmpty(connection.getProperty("OAuthAccessTokenUrl"), INSTANCE_METADATA_URL) + "?api-version=2018-02-01&resource="
            + StringUtil.urlEncode(context.get("Resource"));
        if (!StringUtil.isEmpty(connection.getProperty("OAuthClientId"))) {
            url += "&client_id=" + StringUtil.urlEncode(connection.getProperty("OAuthClientId"));
        }
        RequestSettings settings = new RequestSettings(connection);
        settings.setUrl(url);
        settings.setHeader("Metadata", "true");
        settings.addErrorMessagePath("/json/error_description");
        StringOutput output = new StringOutput();
        HttpRequest request = new HttpRequest(settings, (RequestOptions) null);
        request.getResponse().setOutput(output);
        request.execute("GET");
        JsonNode answer = JsonRequestOptions.parseJson(output.getText());
        context.set("OAuthAccessToken", JsonRequestOptions.textOf(answer.path("access_token")));
        context.set("ExpiresIn", JsonRequestOptions.textOf(answer.path("expires_in")));
        context.commitRow();
    }
}
