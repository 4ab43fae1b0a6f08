package ValleLin;

/**
 * What the TLS server sessions of a host share: the certificate, the protocols and cipher suites
 * (null for the JDK's), where each session's records go (sendRaw) and who hears of its alerts.
 */
abstract class TlsConfig {
    /** Sees every chunk a session is given to send, or null. */
    Monitor monitor;
    private final Object[] certificateInfo;
    private final String[] protocols;
    private final String[] cipherSuites;

    /**
     * @param certificateInfo {Integer store type, String key store (a PKCS#12 or JKS file, or its bytes
     *     in base64), String password, String subject (of the certificate to use; "" or "*" for the first)}
     */
    TlsConfig(Object[] certificateInfo, String[] protocols, String[] cipherSuites) {
        this.certificateInfo = certificateInfo;
        this.protocols = protocols;
        this.cipherSuites = cipherSuites;
    }

    Object[] getCertificateInfo() {
        return this.certificateInfo;
    }

    String[] getProtocols() {
        return this.protocols;
    }

    String[] getCipherSuites() {
        return this.cipherSuites;
    }

    /** Sends a session's bytes to its peer. */
    abstract void sendRaw(String name, byte[] data, int offset, int length);

    abstract void onAlert(String name, int code, String message);

    abstract void onWarning(String name, String message);

    interface Monitor {
        void onData(String name, byte[] data, int offset, int length);
    }
}
