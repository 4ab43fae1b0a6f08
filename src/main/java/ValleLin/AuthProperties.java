package ValleLin;

/** The sign-on settings of a connection (SSOLoginUrl, User, Password, MFACode ...) as the identity providers read them. */
public class AuthProperties {
    private final ConnectionHandle connection;

    public AuthProperties(ConnectionHandle connection) {
        this.connection = connection;
    }

    public String get(String name) {
        return this.connection.getProperty(name);
    }

    public String getProperty(String name) {
        return get(name);
    }

    /** The provider's sign-on page of the application (SSOLoginUrl). */
    public String getLoginUrl(SsoProvider provider) {
        return get("SSOLoginUrl");
    }

    public String getUser() {
        return get("User");
    }

    public String getPassword() {
        return get("Password");
    }

    /** The code of the multi-factor mechanism; without it the mechanism is started out of band. */
    public String getMfaCode() {
        return get("MFACode");
    }
}
