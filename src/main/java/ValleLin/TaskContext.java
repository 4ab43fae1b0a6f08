package ValleLin;

import java.util.Hashtable;

/** What runs the rows of a query task on a connection: it prepares SQL text, starts a RowIterator over a query, and reads the settings. */
public class TaskContext {
    private final ConnectionHandle connection;

    public TaskContext(ConnectionHandle connection) {
        this.connection = connection;
    }

    public PreparedQuery prepare(String sql) {
        return new PreparedQuery(sql);
    }

    /** The rows of a query, begun on their own thread; the handler takes each as it is made. */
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
