package ValleLin;

import java.math.BigInteger;

/** A Diffie-Hellman style key exchange (DH or ECDH): own key pair, the peer's public value, the shared secret. */
abstract class KeyExchangeBase {
    protected int keyBits;
    protected int namedCurve;

    public abstract byte[] getPublicKey();

    public abstract byte[] getPublicValue();

    public abstract void setModulus(BigInteger modulus);

    public abstract void setGenerator(BigInteger generator);

    public abstract void prepare();

    public abstract void generateKeys(int keySize) throws CryptoException;

    public abstract byte[] computeSharedSecret();

    public abstract byte[] getSharedSecret();

    public abstract void setRemotePublicKey(byte[] key);
}
