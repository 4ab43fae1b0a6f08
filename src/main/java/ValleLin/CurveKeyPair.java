package ValleLin;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.NamedParameterSpec;
import java.util.Arrays;

/** An Ed25519, Ed448, X25519 or X448 key pair whose public key is derived from the private key. */
class CurveKeyPair {
    public byte[] privateKey = ByteArrays.EMPTY;
    public byte[] publicKey = ByteArrays.EMPTY;
    private String algorithm = "";

    public void setAlgorithm(String oid) {
        this.algorithm = CryptoUtil.KEY_ALGORITHMS.getOrDefault(oid, oid);
    }

    /** The JDK's generator, given the private key as its random bytes; the public key ends its encoding. */
    public void derivePublicKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(this.algorithm);
            generator.initialize(new NamedParameterSpec(this.algorithm), new SecureRandom() {
                @Override
                public void nextBytes(byte[] bytes) {
                    System.arraycopy(CurveKeyPair.this.privateKey, 0, bytes, 0, bytes.length);
                }
            });
            byte[] encoded = generator.generateKeyPair().getPublic().getEncoded();
            this.publicKey = Arrays.copyOfRange(encoded, encoded.length - this.privateKey.length, encoded.length);
        } catch (GeneralSecurityException e) {
            throw new BaseException(e, 500, "Private key could not be parsed.");
        }
    }
}
