package ValleLin;

/** A single sign-on identity provider: signs on with the connection's settings and gives back the SAML response. */
public interface Authenticator {
    String authenticate(ConnectionProperties context) throws ConnectorException;
}
