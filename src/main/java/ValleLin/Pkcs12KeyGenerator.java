package ValleLin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** The PKCS#12 key derivation of PBES1 and the MAC (RFC 7292, appendix B.2): key (ID 1), IV (ID 2) and MAC key (ID 3) from a password and salt. */
class Pkcs12KeyGenerator {
    private byte[] salt = ByteArrays.EMPTY;
    private String hashAlgorithm = "SHA1";
    private byte[] password = ByteArrays.EMPTY;

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public void setHashAlgorithm(String hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    /** The password as a BMPString with its terminating NUL (none for an empty password). */
    public void setPassword(String password) {
        this.password = password.isEmpty() ? ByteArrays.EMPTY : (password + "\0").getBytes(StandardCharsets.UTF_16BE);
    }

    public byte[] deriveKey(int iterations, int bytes) throws NoSuchAlgorithmException {
        return derive(1, iterations, bytes);
    }

    public byte[] deriveIv(int iterations, int bytes) throws NoSuchAlgorithmException {
        return derive(2, iterations, bytes);
    }

    public byte[] deriveMacKey(int iterations, int bytes) throws NoSuchAlgorithmException {
        return derive(3, iterations, bytes);
    }

    private byte[] derive(int id, int iterations, int bytes) throws NoSuchAlgorithmException {
        String name = DigestEngine.jdkName(this.hashAlgorithm);
        MessageDigest digest = MessageDigest.getInstance(name);
        int v = name.startsWith("SHA3") ? 200 - 2 * digest.getDigestLength() : name.startsWith("SHA-384") || name.startsWith("SHA-512") ? 128 : 64;
        byte[] s = repeat(this.salt, v);
        byte[] p = repeat(this.password, v);
        byte[] i = Arrays.copyOf(s, s.length + p.length);
        System.arraycopy(p, 0, i, s.length, p.length);
        byte[] d = new byte[v];
        Arrays.fill(d, (byte) id);
        byte[] result = new byte[bytes];
        for (int done = 0; done < bytes; ) {
            digest.update(d);
            byte[] a = digest.digest(i);
            for (int r = 1; r < iterations; r++) {
                a = digest.digest(a);
            }
            System.arraycopy(a, 0, result, done, Math.min(a.length, bytes - done));
            done += a.length;
            byte[] b = repeat(a, v);
            for (int j = 0; j < i.length; j += v) {
                int sum = 1;
                for (int k = v - 1; k >= 0; k--) {
                    sum += (i[j + k] & 0xff) + (b[k] & 0xff);
                    i[j + k] = (byte) sum;
                    sum >>>= 8;
                }
            }
        }
        return result;
    }

    private static byte[] repeat(byte[] bytes, int v) {
        byte[] out = new byte[(bytes.length + v - 1) / v * v];
        for (int k = 0; k < out.length; k++) {
            out[k] = bytes[k % bytes.length];
        }
        return out;
    }
}
