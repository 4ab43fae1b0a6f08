package ValleLin;

/**
 * Hears a DNS transport's events for a server host:port: errors, the answer's headers (a status line
 * over TCP) and the server's certificate (to accept or not). DNS over HTTPS raises the first names,
 * DNS over TCP the second, which hand on to the first.
 */
interface ControlListener {
    default void onError(int code, String message) {
    }

    default void onHeader(String host, int port, String header) {
    }

    default void onData(String host, int port, byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    default void onStatus(int code, String message) {
        onError(code, message);
    }

    default void onMessage(String host, int port, String message) {
        onHeader(host, port, message);
    }

    default void onPayload(String host, int port, byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        onData(host, port, certificate, subject, issuer, status, accept);
    }
}
