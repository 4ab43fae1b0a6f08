package ValleLin;

/** Copies a connection's settings into an item (the options of an Azure AD request). */
public class ConfigReader {
    private ConfigReader() {
    }

    public static void copyConnectionProperties(ResultRow target, ConnectionHandle connection) {
        SettingsUtil.copyConfig(new ConnectionSettings(connection), target, true);
    }
}
