package ValleLin;

/** A keyed hash (an HMAC, the .NET KeyedHashAlgorithm), made with a random key until setKey gives one. */
abstract class KeyedHash extends DigestBase {
    protected KeyedHash(String algorithm, String provider) throws CryptoException {
        super(algorithm, RandomBytes.generate(64), provider);
    }
}
