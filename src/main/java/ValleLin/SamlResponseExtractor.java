package ValleLin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Takes the SAML response out of an identity provider's page: the value of the form's SAMLResponse field. */
public final class SamlResponseExtractor {
    private static final Pattern FIELD = Pattern.compile("<input[^>]*name=[\"']SAMLResponse[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern VALUE = Pattern.compile("value=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    private SamlResponseExtractor() {
    }

    public static String extract(String page) throws ConnectorException {
        Matcher field = FIELD.matcher(page == null ? "" : page);
        Matcher value = field.find() ? VALUE.matcher(field.group()) : null;
        if (value == null || !value.find()) {
            throw ErrorFactory.create(ErrorCategory.AUTHENTICATION, "The identity provider's page holds no SAMLResponse.");
        }
        return value.group(1);
    }
}
