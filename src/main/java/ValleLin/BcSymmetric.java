package ValleLin;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** "aes", "3des" or "tripledes", "rc2" and "rc4" of a JCA provider ("BCFIPS" for FipsCryptoProvider, null: the JDK's). */
class BcSymmetric extends SymmetricCipherConfig {
    private static final String[] MODES = {"", "CBC", "ECB", "OFB", "CFB", "", "CTR"};
    protected final String algorithm;
    protected final String provider;

    BcSymmetric(String algorithm, String provider) {
        this.algorithm = algorithm.endsWith("des") ? "DESede" : algorithm.equals("rc2") ? "RC2" : algorithm.equals("rc4") ? "ARCFOUR" : "AES";
        this.provider = provider;
        this.blockSizeBits = this.algorithm.equals("AES") ? 128 : this.algorithm.equals("ARCFOUR") ? 8 : 64;
        this.feedbackSize = this.blockSizeBits;
        this.keySizeBits = this.algorithm.equals("DESede") ? 192 : 128;
        this.mode = 1;
        this.padding = 2;
    }

    protected String transformation() {
        if (this.algorithm.equals("ARCFOUR")) {
            return this.algorithm;
        }
        String mode = MODES[this.mode] + (this.mode == 3 || this.mode == 4 ? this.feedbackSize : "");
        return this.algorithm + "/" + mode + "/" + (this.padding == 2 ? "PKCS5Padding" : "NoPadding");
    }

    protected AlgorithmParameterSpec parameters(byte[] key, byte[] iv) {
        if (this.algorithm.equals("RC2")) {
            return iv == null || this.mode == 2 ? new RC2ParameterSpec(key.length * 8) : new RC2ParameterSpec(key.length * 8, iv);
        }
        return iv == null || this.mode == 2 || this.algorithm.equals("ARCFOUR") ? null : new IvParameterSpec(iv);
    }

    private CipherTransform create(int operation, byte[] key, byte[] iv) throws CryptoException {
        if (this.algorithm.equals("DESede") && key.length == 16) {
            key = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, key, 16, 8);
        }
        return new JcaCipherTransform(transformation(), this.provider, operation, new SecretKeySpec(key, this.algorithm), parameters(key, iv));
    }

    @Override
    public void generateKey() throws CryptoException {
        setKey(RandomBytes.generate(this.keySizeBits / 8));
    }

    @Override
    public void generateIV() throws CryptoException {
        setIV(RandomBytes.generate(this.blockSizeBits / 8));
    }

    @Override
    public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return create(Cipher.DECRYPT_MODE, key, iv);
    }

    @Override
    public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return create(Cipher.ENCRYPT_MODE, key, iv);
    }
}
