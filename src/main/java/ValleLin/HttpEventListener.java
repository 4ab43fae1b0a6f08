package ValleLin;

/** What an HttpTransfer reports while it runs: the status, each header and cookie, and the body (direction 1: received). */
public interface HttpEventListener {
    void onHeader(String name, String value);

    void onSetCookie(String name, String value, String expires, String path, String domain, boolean secure);

    void onSslServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

    void onError(int code, String text);

    void onStatus(String httpVersion, int statusCode, String text);

    void onConnected(int code, String text);

    void onDisconnected(int code, String text);

    void onSslStatus(String message);

    void onConnectionStatus(String event, int statusCode, String text);

    void onTransfer(int direction, byte[] buffer, int offset, int length);

    void onRedirect(String location, boolean[] follow);

    void onEndTransfer(int direction);

    void onStartTransfer(int direction);
}
