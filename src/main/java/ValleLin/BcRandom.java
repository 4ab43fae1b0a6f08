package ValleLin;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/** The random generator of a JCA provider: "DEFAULT", or "NONCEANDIV" for nonces and IVs, with an optional seed. */
class BcRandom extends RandomGenerator {
    private final SecureRandom random;

    BcRandom(boolean nonceAndIv, String provider, byte[] seed) throws CryptoException {
        try {
            this.random = SecureRandom.getInstance(nonceAndIv ? "NONCEANDIV" : "DEFAULT", provider);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
        if (seed != null) {
            this.random.setSeed(seed);
        }
    }

    @Override
    public byte[] generate(int length) {
        byte[] bytes = new byte[length];
        this.random.nextBytes(bytes);
        return bytes;
    }
}
