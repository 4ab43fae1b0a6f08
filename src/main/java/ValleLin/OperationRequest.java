package ValleLin;

import java.util.List;
import java.util.Map;

/** A statement to run through its script: the statement, its SQL, parameters and script inputs. */
public class OperationRequest {
    private final Statement statement;
    private final String sql;
    private final List<Object> parameters;
    private final Map<String, String> inputs;
    private final Map<String, Object> objects = new java.util.LinkedHashMap<String, Object>();
    private String operationName;

    public OperationRequest(Statement statement, String sql, List<Object> parameters, Map<String, String> inputs) {
        this.statement = statement;
        this.sql = sql;
        this.parameters = parameters;
        this.inputs = inputs;
    }

    /** A call of an operation by name (sys_resultset_close.rsd), its parameters the inputs. */
    public OperationRequest(String sql, CursorStatement query, Item row, int index, String operationName, int flags, OperationType type,
            java.util.Hashtable params) {
        this(null, sql, new java.util.ArrayList<Object>(), new java.util.LinkedHashMap<String, String>());
        this.operationName = operationName;
        params.forEach((k, v) -> this.inputs.put(k.toString(), v instanceof List ? String.join(",", (List<String>) v) : String.valueOf(v)));
    }

    /** The operation called by name, or null. */
    public String getOperationName() {
        return this.operationName;
    }

    public Statement getStatement() {
        return this.statement;
    }

    public String getSql() {
        return this.sql;
    }

    public List<Object> getParameters() {
        return this.parameters;
    }

    public Map<String, String> getInputs() {
        return this.inputs;
    }

    /** Objects given to the operation, such as "stream:OutputStream". */
    public Map<String, Object> getObjects() {
        return this.objects;
    }

    /** The script method: GET, POST, MERGE, DELETE, or CALL for a procedure. */
    public String getMethod() {
        return this.statement == null ? "CALL" : this.statement.getMethod();
    }
}
