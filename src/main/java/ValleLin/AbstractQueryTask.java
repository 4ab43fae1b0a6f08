package ValleLin;

import java.util.Hashtable;
import java.util.List;

/** A query task on a connection, over SQL text or a RowQuery: opened, then read (fetchAll) or closed. */
public abstract class AbstractQueryTask {
    protected final ConnectionHandle connection;
    protected final TaskContext taskContext;
    protected final ConnectionProperties properties;
    protected final Object data;
    protected Hashtable options;

    protected AbstractQueryTask(TaskContext context, ConnectionProperties properties, Object data, Hashtable options) {
        this.taskContext = context;
        this.properties = properties;
        this.connection = properties.getConnection();
        this.data = data;
        this.options = options;
    }

    protected TaskContext getTaskContext() {
        return this.taskContext;
    }

    public abstract void open() throws Exception;

    public abstract List<Item> fetchAll() throws ConnectorException;

    public abstract void close();
}
