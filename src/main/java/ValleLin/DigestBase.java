package ValleLin;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** A hash by name ("SHA1", "SHA224", "SHA512"…) of a JCA provider, or with a key its HMAC; hashSize is its size in bits. */
class DigestBase extends AbstractByteTransformer {
    protected MessageDigest digest;
    protected Mac mac;

    public DigestBase(String algorithm, byte[] key) throws CryptoException {
        this(algorithm, key, null);
    }

    protected DigestBase(String algorithm, byte[] key, String provider) throws CryptoException {
        String name = DigestEngine.jdkName(algorithm);
        try {
            if (key == null) {
                digest = provider == null ? MessageDigest.getInstance(name) : MessageDigest.getInstance(name, provider);
                hashSize = digest.getDigestLength() * 8;
            } else {
                name = "Hmac" + name.replace("SHA-", "SHA");
                mac = provider == null ? Mac.getInstance(name) : Mac.getInstance(name, provider);
                setKey(key);
            }
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Could not create hash algorithm \"" + algorithm + "\": " + e.getMessage());
        }
    }

    /** The HMAC's key (an empty key is the same to HMAC as a zero byte). */
    public void setKey(byte[] key) throws CryptoException {
        try {
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
        hashSize = mac.getMacLength() * 8;
    }

    @Override
    public void reset() {
        if (digest != null) {
            digest.reset();
        } else {
            mac.reset();
        }
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        if (digest != null) {
            digest.update(data, offset, length);
        } else {
            mac.update(data, offset, length);
        }
    }

    @Override
    protected byte[] finish() {
        return digest != null ? digest.digest() : mac.doFinal();
    }
}
