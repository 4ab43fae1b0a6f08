package ValleLin;

import java.util.Hashtable;

/** Runs the rows of a query task on a connection, and reads its settings. */
public class TaskContext {
    private final ConnectionHandle connection;

    public TaskContext(ConnectionHandle connection) {
        this.connection = connection;
    }

    public PreparedQuery prepare(String sql) {
        return new PreparedQuery(sql);
    }

    public RowIterator iterate(ConnectionProperties properties, RowQuery query, Hashtable options, RowHandler handler) {
        RowIterator iterator = new RowIterator(query, properties, options, handler);
        iterator.start();
        return iterator;
    }

    public RowIterator iteratePrepared(ConnectionProperties properties, PreparedQuery query, Hashtable options, RowHandler handler) {
        return iterate(properties, query, options, handler);
    }

    public int getInt(ConfigOption option, int defaultValue) {
        return this.connection.getInt(option.name(), defaultValue);
    }
}
