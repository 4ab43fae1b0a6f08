/*
 * Configures AES with 128-bit blocks and a 256-bit default key, generates random keys and IVs
 * sized from the current bit settings, and builds encrypt or decrypt transforms from the
 * configured mode, padding and feedback size.
 */
package ValleLin;

public class AesCipherConfig extends SymmetricCipherConfig {

    public AesCipherConfig() {
        // Key sizes from 128 to 256 bits in 64-bit steps
        legalKeySizes = new SizeRange[] { new SizeRange(128, 256, 64) };
        // The AES Block-Size is 128-bits (16-bytes)
        legalBlockSizes = new SizeRange[]{new SizeRange(128, 128, 0)};
        // the default AES block size
        blockSizeBits = 128;
        feedbackSize = 128;
        keySizeBits = 256;
        mode = 1;
        padding = 1;
    }
    
    @Override
    public void generateKey() throws CryptoException {
        // Divides the bit size by eight, so the default 256 bits yields 32 random bytes.
        setKey(RandomBytes.generate(keySizeBits / 8));        
    }

    @Override
    public void generateIV() throws CryptoException {
        setIV(RandomBytes.generate(blockSizeBits / 8));
    }

    @Override
    public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        // Mode 7 gets a transform built from the key alone, and the iv is not passed on.
        if (mode == 7) {
            return new KeyOnlyTransform(key,false);
        }
        return new BitTableDecoder(key, iv, mode, padding, feedbackSize);
    }

    @Override
    public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        if (mode == 7)
            return new KeyOnlyTransform(key, true);
        return new BitTableEncoder(key,iv,mode,padding,feedbackSize);
    }

}
