package ValleLin;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

/** The crypto library's hash engine and static helpers: PBKDF2, the FIPS switch, ECC (by EccKey) and wiping a byte range. */
class DigestEngine {
    private MessageDigest digest;

    /** The JDK's name of a hash ("SHA1" and "sha-1" are "SHA-1", "MD5" stays). */
    static String jdkName(String algorithm) {
        String name = algorithm.toUpperCase().replace("-", "");
        return name.matches("SHA3\\d{3}") ? "SHA3-" + name.substring(4) : name.startsWith("SHA") ? "SHA-" + name.substring(3) : name;
    }

    public void setAlgorithm(String algorithm) throws CryptoException {
        try {
            this.digest = MessageDigest.getInstance(jdkName(algorithm));
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Could not create hash algorithm \"" + algorithm + "\": " + e.getMessage());
        }
    }

    public void reset() {
        this.digest.reset();
    }

    public void update(byte[] data, boolean last) {
        this.digest.update(data);
    }

    public byte[] digest() {
        return this.digest.digest();
    }

    public byte[] rehash(byte[] data) {
        return this.digest.digest(data);
    }

    public static boolean isFipsMode() {
        return FipsConfig.isEnabled();
    }

    /** PBKDF2 (RFC 8018, 5.2) with the HMAC named ("hmacsha256"…). */
    public static byte[] deriveHmacKey(String hmac, byte[] password, byte[] salt, int iterations, int length) throws CryptoException {
        DigestBase prf = new DigestBase(hmac.substring(4), password);
        byte[] key = new byte[length];
        for (int block = 1, done = 0; done < length; block++) {
            prf.update(salt, 0, salt.length);
            prf.update(new byte[] {(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block}, 0, 4);
            byte[] u = prf.finish();
            byte[] t = u.clone();
            for (int i = 1; i < iterations; i++) {
                u = prf.processAll(u);
                for (int j = 0; j < t.length; j++) {
                    t[j] ^= u[j];
                }
            }
            System.arraycopy(t, 0, key, done, Math.min(t.length, length - done));
            done += t.length;
        }
        return key;
    }

    public static EccKey generateKeyPair(int curveId) throws CryptoException {
        return EccKey.generate(curveId);
    }

    public static byte[] computeAgreement(EccKey own, EccKey peer) {
        return own.agree(peer);
    }

    static void zero(byte[] data, int offset, int length) {
        Arrays.fill(data, offset, offset + length, (byte) 0);
    }
}
