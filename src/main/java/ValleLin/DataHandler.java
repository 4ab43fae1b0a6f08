package ValleLin;

/** Takes the application data that a TLS connection received. */
interface DataHandler {
    void handle(byte[] data, int offset, int length);
}
