package ValleLin;

/** Where a connection listens for an OAuth callback: host, port, and the certificate of an https one. */
public class ConnectionListener {
    private final String host;
    private final int port;
    private final String certificate;

    public ConnectionListener(String host, int port, String certificate) {
        this.host = host;
        this.port = port;
        this.certificate = certificate;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public String getCertificate() {
        return this.certificate;
    }
}
