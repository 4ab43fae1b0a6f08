package ValleLin;

/** The crypto library's checked error: a cipher, hash or key that cannot be made or used. */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
