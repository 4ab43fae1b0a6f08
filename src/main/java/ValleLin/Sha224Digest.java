package ValleLin;

/**
 * This class obtains a message digest (SHA-224) of a message.
 */

public class Sha224Digest extends DigestBase {
  
  /**
   * Creates an unkeyed digest by passing a null key to DigestBase.
   */
  public Sha224Digest() throws CryptoException {
    this(null);
  }
  
  /**
   * Constructs a new instance of this digest with the given key.
   */
  public Sha224Digest(byte[] key)
     throws CryptoException {
    super("SHA224", key);
  }
  
}
