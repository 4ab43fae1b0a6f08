package ValleLin;

/** The TLS and certificate layer's error (an OCSP response it cannot read, among others). */
public class TlsException extends BaseException {
    public TlsException(int code, String message) {
        super(code, message);
    }
}
