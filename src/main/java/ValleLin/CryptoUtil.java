package ValleLin;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/** Private keys from PEM, and PBES2 decryption (PKCS#5 v2: a PBKDF2 key, then AES-CBC or Triple DES). */
final class CryptoUtil {
    static final Map<String, String> KEY_ALGORITHMS = Map.of("1.2.840.113549.1.1.1", "RSA", "1.2.840.10040.4.1", "DSA",
        "1.2.840.10045.2.1", "EC", "1.3.101.110", "X25519", "1.3.101.111", "X448", "1.3.101.112", "Ed25519", "1.3.101.113", "Ed448");

    private CryptoUtil() {
    }

    public static void loadPemKey(CryptoKey key, String pem) {
        byte[] der = ByteUtil.decodeText(1, ByteUtil.toBytes(pem));
        PrivateKeyInfo info = new PrivateKeyInfo();
        info.decode(der);
        String oid = info.privateKeyAlgorithm.algorithmId.oid;
        try {
            key.privateKey = KeyFactory.getInstance(KEY_ALGORITHMS.getOrDefault(oid, oid)).generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new BaseException(e, 500, "Private key could not be parsed.");
        }
    }

    /** PBES2 with "AES-256-CBC", "AES-128-CBC" or "DES-EDE3-CBC"; a wrong password (no DER comes out) gives 271. */
    public static byte[] decryptPbes2(byte[] data, String password, String cipher, byte[] salt, boolean hashPasswordFirst,
            String prf, int iterations, byte[] iv) {
        try {
            byte[] key = KeyDeriver.deriveBytes(iterations, prf, password, salt,
                cipher.startsWith("AES-256") ? 32 : cipher.startsWith("AES-128") ? 16 : 24, hashPasswordFirst);
            CipherEngine decryptor = new CipherEngine();
            if (cipher.startsWith("AES")) {
                AesCipherConfig aes = new AesCipherConfig();
                aes.padding = 2;
                decryptor = new CipherEngine(aes.createDecryptor(key, iv));
            } else {
                decryptor.init("tripledes", key, iv, true, 1, 2);
            }
            byte[] plain = decryptor.doFinal(data, 0, data.length);
            if (DerBuffer.isValidDer(plain)) {
                return plain;
            }
        } catch (CryptoException e) {
            throw new BaseException(e, 271, "Cannot open certificate store: The specified password is not correct.");
        }
        throw new BaseException(271, "Cannot open certificate store: The specified password is not correct.");
    }
}
