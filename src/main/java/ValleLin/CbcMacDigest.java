package ValleLin;

/**
 * This class implements a Message Authentication Code (MAC) that uses a secret key
 * to generate a cipherblock-chaining MAC.
 */

public class CbcMacDigest extends AbstractByteTransformer {
  
  private BlockCipher cipher = null;
  private CipherEngine engine = null;
  
  private byte[] key = null;
  private byte[] iv = null;
  private byte[] buffer;
  private int bufferOffset;
  
  private CbcMacDigest() {}
  
  /**
   * Constructs a new digest.
   * @param cipher The block cipher to use.
   * @param key The key to use.
   */
  public CbcMacDigest(BlockCipher cipher, byte[] key)
     throws CryptoException {
      
    // Defaults to a 16-byte IV of zeros and a MAC of half the block size. For a 128-bit block that
    // is 64 bits, or 8 bytes.
    this(cipher, key, new byte[16],
               cipher.getBlockSize() / 2,
               3);
  }
  
  /**
   * Constructs a new digest with the given IV, size and padding.
   */
  public CbcMacDigest(BlockCipher cipher, byte[] key, byte[] iv, int size, int padding)
     throws CryptoException {
    
    hashSize = size;
    this.cipher = cipher;
    this.cipher.setMode(1);
    this.cipher.setPadding(padding);  
    this.key = key;
    this.iv = iv;
    // The block size is in bits, so a 128-bit cipher gives a 16-byte buffer.
    buffer = new byte[cipher.getBlockSize() / 8];
    reset();
  }
  
  /**
   * Resets the digest back to it's initial state.
   */
  @Override
  public void reset() throws CryptoException {
    bufferOffset = 0;
    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = 0;
    }
    // An engine is kept across resets and only rebuilt when there is none or it reports it is not
    // ready.
    if (engine == null || !engine.isReady()) {
      engine = cipher.createEngine(key, iv);
    }
  }
  
  /**
   * Update the message digest with a single byte
   * @param b The input byte to be entered.
   */
  public void processByte(byte b) throws CryptoException {
    // A full buffer is only run through the cipher when another byte arrives. The last block
    // therefore always stays buffered for doFinal in finish.
    if (bufferOffset == buffer.length) {
      try {
        engine.processBlocks(buffer, 0, buffer.length, buffer, 0);
      } catch (Exception e) {
        throw new CryptoException(e.toString());
      }
      bufferOffset = 0;
    }
    buffer[bufferOffset++] = b;
  }
  
  /**
   * Update the message digest with a block of bytes.
   * @param input The input block.
   * @param inputOffset The offset into the byte buffer where the data starts.
   * @param inputLength The length of the data.
   */
  @Override
  protected void update(byte input[], int inputOffset, int inputLength)
     throws CryptoException {
     
    int capacity = buffer.length - bufferOffset;
    // Input that exactly fills the buffer is only copied. Nothing is encrypted until more data
    // follows.
    if (inputLength > capacity) {
      System.arraycopy(input, inputOffset, buffer, bufferOffset, capacity);
      try {
        engine.processBlocks(buffer, 0, buffer.length, buffer, 0);
      } catch (Exception e) {
        throw new CryptoException(e.toString());
      }
      bufferOffset = 0;
      inputOffset += capacity;
      inputLength -= capacity;
      // Uses strict greater-than so that the final whole block is left for the buffer, matching
      // processByte. Cipher output overwrites the buffer.
      while (inputLength > buffer.length) {
        try {
          engine.processBlocks(input, inputOffset, buffer.length, buffer, 0);
          inputOffset += buffer.length;
          inputLength -= buffer.length;
        } catch (Exception e) {
          throw new CryptoException(e.toString());
        }
      }
    }
                               
    System.arraycopy(input, inputOffset, buffer, bufferOffset, inputLength);
    bufferOffset += inputLength;
  }
  
  /**
   * Return the final hash value.  Finish processing any buffered data and then
   * returns the digest value.  This method automatically resets the object
   * so that it may be used immediately to compute a new digest.
   * @return The final message digest.
   */
  @Override
  protected byte[] finish() throws CryptoException {
    byte[] output;
    try {
      output = engine.doFinal(buffer, 0, bufferOffset);
    } catch (Exception e) {
      throw new CryptoException(e.toString());
    }
    
    // hashSize is in bits. Output longer than hashSize/8 bytes is cut to its leading bytes;
    // shorter output is returned whole.
    if (hashSize / 8 < output.length) {
      byte[] mac = new byte[hashSize / 8];
      System.arraycopy(output, 0, mac, 0, mac.length);
      output = mac;
    }
    // Resets after producing the value so the next message starts fresh.
    reset();
    return output;
  }
}
