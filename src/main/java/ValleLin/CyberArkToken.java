package ValleLin;

/** The CyberArk Identity session cookie (.ASPXAUTH) of a connection and when it expires; expired, it has no value. */
public class CyberArkToken {
    private final ConnectionHandle connection;
    private final String baseUrl;
    private String value;
    private long expires;

    public CyberArkToken(ConnectionHandle connection, String baseUrl) {
        this.connection = connection;
        this.baseUrl = baseUrl;
    }

    public boolean isExpired() {
        return this.value == null || (this.expires > 0 && System.currentTimeMillis() >= this.expires);
    }

    public String getValue() {
        return isExpired() ? null : this.value;
    }

    /** A new cookie; maxAge in seconds, negative for a cookie that lasts as long as the connection. */
    public void update(String value, long maxAge) {
        this.value = value;
        this.expires = maxAge < 0 ? 0 : System.currentTimeMillis() + maxAge * 1000;
        this.connection.getLogger().log(3, LogCategory.SSO, "New session of " + this.baseUrl + (maxAge < 0 ? "." : ", for " + maxAge + " s."));
    }
}
