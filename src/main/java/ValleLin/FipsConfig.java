package ValleLin;

/** Whether the driver keeps to FIPS-approved cryptography ("UseFIPSCompliantAPI=true"). */
public class FipsConfig {
    private static volatile boolean enabled;

    public void apply(String settings) {
        for (String s : StringUtil.split(settings, ';')) {
            String[] kv = s.split("=", 2);
            if (kv.length == 2 && "UseFIPSCompliantAPI".equalsIgnoreCase(kv[0].trim())) {
                enabled = StringUtil.toBoolean(kv[1], false);
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
