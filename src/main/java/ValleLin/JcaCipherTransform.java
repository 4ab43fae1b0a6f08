package ValleLin;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;

/** A CipherTransform over a JDK cipher of a JCA provider, which keeps its own chaining and padding. */
class JcaCipherTransform implements CipherTransform {
    private final Cipher cipher;

    JcaCipherTransform(String transformation, String provider, int operation, Key key, AlgorithmParameterSpec parameters)
            throws CryptoException {
        try {
            this.cipher = provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
            this.cipher.init(operation, key, parameters);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(transformation + ": " + e.getMessage());
        }
    }

    @Override
    public boolean isReusable() {
        return true;
    }

    @Override
    public int getInputBlockSize() {
        return Math.max(this.cipher.getBlockSize(), 1);
    }

    @Override
    public int getBlockSize() {
        return getInputBlockSize();
    }

    @Override
    public int transform(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CryptoException {
        try {
            return this.cipher.update(input, offset, length, output, outputOffset);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    @Override
    public byte[] process(byte[] input, int offset, int length) throws CryptoException {
        try {
            return this.cipher.doFinal(input, offset, length);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
