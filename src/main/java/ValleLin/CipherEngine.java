package ValleLin;

import java.util.Arrays;

/** A cipher by name (init, process), or a SymmetricAlgorithm's encryptor (createEngine: isReady, processBlocks, doFinal). */
class CipherEngine {
    private CipherTransform transform;

    public CipherEngine() {
    }

    CipherEngine(CipherTransform transform) {
        this.transform = transform;
    }

    /** A BcSymmetric cipher ("rc4", "rc2", "tripledes", "aes") of the JDK. */
    public void init(String name, byte[] key, byte[] iv, boolean decrypt, int mode, int padding) throws CryptoException {
        BcSymmetric cipher = new BcSymmetric(name, null);
        cipher.mode = mode;
        cipher.padding = padding;
        this.transform = decrypt ? cipher.createDecryptor(key, iv) : cipher.createEncryptor(key, iv);
    }

    public byte[] process(byte[] input, int offset, int length, boolean last) throws CryptoException {
        if (last) {
            return doFinal(input, offset, length);
        }
        byte[] output = new byte[length + this.transform.getBlockSize()];
        return Arrays.copyOf(output, processBlocks(input, offset, length, output, 0));
    }

    public boolean isReady() {
        return this.transform.isReusable();
    }

    public int processBlocks(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CryptoException {
        return this.transform.transform(input, offset, length, output, outputOffset);
    }

    public byte[] doFinal(byte[] input, int offset, int length) throws CryptoException {
        return this.transform.process(input, offset, length);
    }
}
