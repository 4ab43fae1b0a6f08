package ValleLin;

import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.spec.GCMParameterSpec;

/** AES in GCM ("aes-gcm", "aesgcm") or CCM ("aes-ccm") of a JCA provider, with a 128-bit tag. */
class BcSymmetricGcm extends BcSymmetric {
    private final boolean ccm;

    BcSymmetricGcm(String algorithm, String provider) {
        super("aes", provider);
        this.ccm = algorithm.endsWith("ccm");
    }

    @Override
    protected String transformation() {
        return this.ccm ? "AES/CCM/NoPadding" : "AES/GCM/NoPadding";
    }

    @Override
    protected AlgorithmParameterSpec parameters(byte[] key, byte[] iv) {
        return new GCMParameterSpec(128, iv);
    }
}
