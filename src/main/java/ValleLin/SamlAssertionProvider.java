package ValleLin;

/**
 * Obtains the SAML assertion for single sign-on logons (AuthScheme other than Basic,
 * Enterprise, LDAP or WinAD) from the identity provider the AuthScheme names.
 */
public abstract class SamlAssertionProvider {
    public abstract String getAssertion(ConnectionProperties context) throws ConnectorException;

    public static SamlAssertionProvider create(ConnectionHandle connection, Object options) throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.AUTHENTICATION, "The AuthScheme [{0}] is not supported. Use Basic, Enterprise, LDAP or WinAD.",
            connection.getProperty("AuthScheme"));
    }
}
