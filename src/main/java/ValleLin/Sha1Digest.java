/*
 * SHA1 variant of DigestBase; the no-argument constructor passes a null key.
 */
package ValleLin;

public class Sha1Digest extends DigestBase {
    public Sha1Digest() throws CryptoException {
        this(null);
    }

    public Sha1Digest(byte[] key) throws CryptoException {
        super("SHA1", key);
    }
}
