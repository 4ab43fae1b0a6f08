package ValleLin;

/**
 * The installed licence. Licences are installed through the vendor's licence server
 * (SYS_ACTIVATELICENSE, SYS_INSTALLTRIALLICENSE), which cannot be reached from here: no licence
 * is ever installed, and the licence procedures are refused.
 */
public class LicenseInfo {
    private static final License NONE = new License(null, "No license is installed.");
    private static volatile License current = NONE;

    private LicenseInfo() {
    }

    public static License current() {
        return current;
    }

    /** Puts a licence in force: only a test's own call does; the driver installs none. */
    static void use(License license) {
        current = license == null ? NONE : license;
    }

    public static String getLicenseText() {
        return current().getText();
    }

    public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] daysLeft) throws ConnectorException {
        if (!current().isLicensed()) {
            throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "No license is installed.");
        }
        return current().getSerialNumber();
    }

    /** The licence server's answer to an activation: always a refusal. */
    public static void install(String productKey, String fileLocation) throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "The license server refused to activate the license.");
    }
}
