package ValleLin;

/**
 * What the cursors of a statement read from its connection: the log, the settings
 * (HideCustomerDataInExceptions, ignoretypeerrors ...), the schema's bindings and the
 * catalog and schema the statement runs in.
 */
public class ResultContext {
    private final ConnectionHandle connection;

    public ResultContext(ConnectionHandle connection) {
        this.connection = connection;
    }

    public ConnectionHandle getConnection() {
        return this.connection;
    }

    public DriverLog getLogger() {
        return this.connection.getLogger();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return this.connection.getBoolean(name, defaultValue);
    }

    public boolean getBoolean(BindingKey key, boolean defaultValue) {
        return this.connection.getBoolean(key, defaultValue);
    }

    public String getString(String name) {
        return this.connection.getString(name);
    }

    public String getCatalog() {
        return this.connection.getCatalog();
    }

    public String getSchema() {
        return this.connection.getSchema();
    }
}
