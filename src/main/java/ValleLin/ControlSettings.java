package ValleLin;

/**
 * What a DNS transport is set to, and where its answers go (per server host and port). DNS over
 * HTTPS reads the mode (0 POST, 1 GET of the wire query, 2 GET of the JSON API), the timeout, the
 * resolver URL and, for JSON, the name and type asked. DNS over TCP reads the server's host and port,
 * the local host and port to bind (none: "" and 0), the timeout and the mode (2: TLS).
 */
interface ControlSettings {
    int getMode();

    /** Seconds to wait for the server. */
    int getTimeout();

    String getUrl();

    String getName();

    String getType();

    void deliver(byte[] answer, String host, int port);

    String getHost();

    int getPort();

    String getLocalHost();

    int getLocalPort();
}
