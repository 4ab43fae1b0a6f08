package ValleLin;

import java.security.PrivateKey;

/** A private key as the JDK's crypto uses it (CryptoUtil.loadPemKey fills it). */
class CryptoKey {
    public PrivateKey privateKey;
}
