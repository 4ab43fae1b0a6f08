package ValleLin;

/** A hash of a JCA provider ("BCFIPS" for FipsCryptoProvider). */
class BcHash extends DigestBase {
    BcHash(String algorithm, String provider) throws CryptoException {
        super(algorithm, null, provider);
    }
}
