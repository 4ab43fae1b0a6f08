package ValleLin;

/**
 * A symmetric cipher (the .NET SymmetricAlgorithm): sizes in bits, mode and padding (see BlockDecoder; mode 7 is
 * key wrap), and the transforms it makes for a key and IV.
 */
abstract class SymmetricAlgorithm {
    protected SizeRange[] legalKeySizes;
    protected SizeRange[] legalBlockSizes;
    protected int blockSizeBits;
    protected int feedbackSize;
    protected int keySizeBits;
    protected int mode;
    protected int padding;
    protected byte[] key;
    protected byte[] iv;

    public void setKey(byte[] key) {
        this.key = key;
        this.keySizeBits = key.length * 8;
    }

    public void setIV(byte[] iv) {
        this.iv = iv;
    }

    public int getBlockSize() {
        return this.blockSizeBits;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /** The encryptor of the key and IV, under the names CbcMacDigest calls. */
    public CipherEngine createEngine(byte[] key, byte[] iv) throws CryptoException {
        return new CipherEngine(createEncryptor(key, iv));
    }

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIV() throws CryptoException;

    public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;
}
