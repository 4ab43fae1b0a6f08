package ValleLin;

/** An HMAC ("hmacsha256"…) of a JCA provider ("BCFIPS" for FipsCryptoProvider). */
class BcKeyedHash extends KeyedHash {
    BcKeyedHash(String hmac, String provider) throws CryptoException {
        super(hmac.substring(4), provider);
    }
}
