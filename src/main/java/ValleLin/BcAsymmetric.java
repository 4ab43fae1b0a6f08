package ValleLin;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** A public-key algorithm ("rsa", "dsa", "ecdsa", "ecdh") of a JCA provider ("BCFIPS" for FipsCryptoProvider). */
class BcAsymmetric extends AsymmetricAlgorithm {
    private final String algorithm;
    private final String provider;

    BcAsymmetric(String algorithm, String provider) {
        this.algorithm = algorithm.startsWith("ec") ? "EC" : algorithm.toUpperCase();
        this.provider = provider;
    }

    @Override
    public KeyPair generateKeyPair(int keySize) throws CryptoException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(this.algorithm, this.provider);
            generator.initialize(keySize);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
