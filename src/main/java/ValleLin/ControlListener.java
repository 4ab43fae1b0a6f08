package ValleLin;

/**
 * Hears a DNS transport's events for a server host:port: errors, the answer's headers (a status line
 * over TCP) and the server's certificate (to accept or not).
 */
interface ControlListener {
    default void onError(int code, String message) {
    }

    default void onHeader(String host, int port, String header) {
    }

    default void onData(String host, int port, byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }
}
