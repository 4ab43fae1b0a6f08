package ValleLin;

/** What a TlsEngine tells its session: records to send, data received, the handshake's end, alerts. */
interface TlsEngineListener {
    /** Application data from the peer. */
    void deliverData(byte[] data, int offset, int length);

    void onAlert(int code, String message);

    /** The peer asks for a client certificate (client mode). */
    void onCertificateRequest(byte[] certificate, String subject, String issuer, String serial, boolean[] result);

    /** May the peer's certificate be accepted (client mode, or client authentication)? */
    void acceptCertificate(byte[] certificate, String subject, String issuer, String serial, boolean[] result);

    void onHandshakeComplete();

    /** TLS records the engine has to send to the peer. */
    void sendRecords(byte[] data, int offset, int length);

    void onWarning(String message);

    void onClose();
}
