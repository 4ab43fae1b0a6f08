package ValleLin;

import java.util.List;

/** What an operation is asked to do: the statement, its SQL text and parameters, and its context. */
public class RequestContext {
    private final ConnectionProperties properties;
    private final String sql;
    private final Statement statement;
    private final List<Object> parameters;

    public RequestContext(ConnectionProperties properties, String sql, Statement statement, List<Object> parameters) {
        this.properties = properties;
        this.sql = sql;
        this.statement = statement;
        this.parameters = parameters;
    }

    public ConnectionProperties getProperties() {
        return this.properties;
    }

    public String getSql() {
        return this.sql;
    }

    public Statement getStatement() {
        return this.statement;
    }

    public List<Object> getParameters() {
        return this.parameters;
    }
}
