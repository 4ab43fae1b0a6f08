package ValleLin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver: accepts jdbc:sapbusinessobjectsbi: URLs followed by Name=Value; settings and
 * opens a Connector on them.
 */
public class SapBusinessObjectsDriver implements Driver {
    static {
        try {
            DriverManager.registerDriver(new SapBusinessObjectsDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, DriverInfo.jdbcUrlPrefix, 0, DriverInfo.jdbcUrlPrefix.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        try {
            return DriverInfo.createConnector(toConnectionString(url, info));
        } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), "08001", e);
        }
    }

    /** The settings after the URL prefix, then each property the URL doesn't set. */
    static String toConnectionString(String url, Properties info) {
        StringBuilder sb = new StringBuilder(url.substring(DriverInfo.jdbcUrlPrefix.length()).trim());
        if (info != null) {
            Map<String, String> given = ConnectorFactory.parse(sb.toString());
            for (String name : info.stringPropertyNames()) {
                if (given.containsKey(name)) {
                    continue;
                }
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';') {
                    sb.append(';');
                }
                sb.append(name).append('=').append(quote(info.getProperty(name))).append(';');
            }
        }
        return sb.toString();
    }

    /** Quotes a value that ';' or a leading quote would cut short. */
    private static String quote(String value) {
        if (value.indexOf(';') < 0 && !value.startsWith("'") && !value.startsWith("\"")) {
            return value;
        }
        return value.indexOf('"') < 0 ? '"' + value + '"' : "'" + value + "'";
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        Map<String, String> given = ConnectorFactory.parse(acceptsURL(url) ? toConnectionString(url, info) : "");
        return new DriverPropertyInfo[] {
            property(given, "URL", "The URL of the SAP BusinessObjects BI REST API (.../biprws).", true, null),
            property(given, "User", "The user name.", false, null),
            property(given, "Password", "The user's password.", false, null),
            property(given, "AuthScheme", "How to sign in.", false, new String[] { "Basic", "Enterprise", "LDAP", "WinAD" }),
            property(given, "Schema", "The schema statements run in.", false, null),
            property(given, "ServerTimeZone", "The time zone of the server's dates.", false, null),
            property(given, "PageSize", "The rows to fetch per request.", false, null) };
    }

    private static DriverPropertyInfo property(Map<String, String> given, String name, String description, boolean required,
            String[] choices) {
        DriverPropertyInfo p = new DriverPropertyInfo(name, given.get(name));
        p.description = description;
        p.required = required;
        p.choices = choices;
        return p;
    }

    /** A part of DriverInfo's "Version" (26.0.9770.0): 0 major, 1 minor. */
    static int versionPart(int index) {
        String[] parts = DriverInfo.getProperty("Version").split("\\.");
        return index < parts.length ? StringUtil.toInt(parts[index], 0) : 0;
    }

    @Override
    public int getMajorVersion() {
        return versionPart(0);
    }

    @Override
    public int getMinorVersion() {
        return versionPart(1);
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger("ValleLin");
    }
}
