package ValleLin;

import java.security.Security;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;

/**
 * Whether the driver keeps to FIPS-approved cryptography ("UseFIPSCompliantAPI=true"): then the library refuses
 * PBES1 and PBKDF1, and the BCFIPS provider that FipsCryptoProvider hands out is installed.
 */
public class FipsConfig {
    private static volatile boolean enabled;

    public void apply(String settings) {
        for (String s : StringUtil.split(settings, ';')) {
            String[] kv = s.split("=", 2);
            if (kv.length == 2 && "UseFIPSCompliantAPI".equalsIgnoreCase(kv[0].trim())) {
                enabled = StringUtil.toBoolean(kv[1], false);
            }
        }
        if (enabled && Security.getProvider("BCFIPS") == null) {
            Security.addProvider(new BouncyCastleFipsProvider());
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
