package ValleLin;

import java.util.Collection;

/**
 * A connection's settings as an item (names without regard to case): the Settings view the OAuth
 * code reads, and the options of an OAuth exchange, which put their own values over them. Its
 * static part answers what the engine's paging reads.
 */
public class ConnectionSettings extends ResultRow implements Settings {
    private final ConnectionHandle connection;

    public ConnectionSettings(ConnectionHandle connection) {
        this.connection = connection;
        if (connection != null) {
            connection.getShared().settings.forEach(this::put);
        }
    }

    /** ParallelPaging=true: a page is asked for when the cursor moves to it. */
    public static boolean isParallelPaging(PropertySource connection) {
        return StringUtil.toBoolean(connection.getProperty("ParallelPaging"), false);
    }

    @Override
    public String getSetting(String name) {
        return get(name);
    }

    @Override
    public Collection<String> getEntries() {
        return keys();
    }

    @Override
    public ConnectionHandle getConnection() {
        return this.connection;
    }
}
