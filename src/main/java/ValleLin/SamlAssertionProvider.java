package ValleLin;

/**
 * Obtains the SAML assertion for single sign-on logons (AuthScheme other than Basic,
 * Enterprise, LDAP or WinAD) from the identity provider the AuthScheme names.
 */
public class SamlAssertionProvider {
    private final Authenticator authenticator;

    private SamlAssertionProvider(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /** Signs on at the provider; the context's "connection" object (its own connection) is the one whose settings it reads. */
    public String getAssertion(ConnectionProperties context) throws ConnectorException {
        return this.authenticator.authenticate(context);
    }

    public static SamlAssertionProvider create(ConnectionHandle connection, Object options) throws ConnectorException {
        String scheme = connection.getProperty("AuthScheme");
        if ("CyberArk".equalsIgnoreCase(scheme)) {
            return new SamlAssertionProvider(new CyberArkAuthenticator());
        }
        if ("PingOne".equalsIgnoreCase(scheme)) {
            return new SamlAssertionProvider(new SsoAuthenticator());
        }
        throw ErrorFactory.create(ErrorCategory.AUTHENTICATION, "The AuthScheme [{0}] is not supported. Use Basic, Enterprise, LDAP or WinAD.",
            scheme);
    }
}
