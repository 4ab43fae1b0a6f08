package ValleLin;

/** One TLS connection as its host drives it: start, the peer's bytes in, the application's data out. */
interface SecureChannel {
    void startHandshake();

    /** Sends the application's data to the peer (encrypted once the handshake is done). */
    void receiveData(byte[] data, int offset, int length) throws TlsException;

    /** Takes the bytes the peer sent. */
    void processHandshake(byte[] data, int offset, int length) throws TlsException;

    /** Where the peer's application data goes. */
    void setHandler(DataHandler handler);
}
