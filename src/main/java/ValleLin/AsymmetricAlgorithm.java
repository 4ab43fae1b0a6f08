package ValleLin;

import java.security.KeyPair;

/** A public-key algorithm (RSA, DSA, ECDSA, ECDH): it makes key pairs of a size. */
abstract class AsymmetricAlgorithm {
    public abstract KeyPair generateKeyPair(int keySize) throws CryptoException;
}
