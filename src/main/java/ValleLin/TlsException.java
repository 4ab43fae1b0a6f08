package ValleLin;

/** An error of the TLS layer (a failed handshake, a bad record), unchecked like the BaseException it is. */
public class TlsException extends BaseException {
    public TlsException(int code, String message) {
        super(code, message);
    }
}
