package ValleLin;

import java.util.List;

/** A source of the library's crypto objects by algorithm name; FipsCryptoProvider hands out FIPS-approved ones only. */
abstract class CryptoProvider {
    public abstract String getName();

    public abstract List getAsymmetricAlgorithms();

    public abstract AsymmetricAlgorithm createAsymmetric(String algorithm) throws CryptoException;

    public abstract AbstractByteTransformer createHash(String algorithm) throws CryptoException;

    public abstract KeyedHash createKeyedHash(String hmac) throws CryptoException;

    public abstract RandomGenerator createRandom(String algorithm) throws CryptoException;

    public abstract SymmetricAlgorithm createSymmetric(String algorithm) throws CryptoException;
}
