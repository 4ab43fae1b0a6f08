package ValleLin;

/** A parsed SQL statement on one table or procedure. */
public abstract class Statement {
    private Aggregate from;
    private Expression condition;

    protected Statement(Aggregate from) {
        this.from = from;
    }

    public Aggregate getFrom() {
        return this.from;
    }

    public String getTableName() {
        return this.from.getName();
    }

    /** Reads the table under another name, the name written its alias. */
    public void setTableName(String name) {
        this.from = new Aggregate(this.from.getSchema(), name, this.from.getAlias());
    }

    public String getSchemaName() {
        return this.from.getSchema();
    }

    public String getCatalogName() {
        return ConnectionHandle.CATALOG;
    }

    public String getAlias() {
        return this.from.getAlias();
    }

    /** The WHERE condition, or null. */
    public Expression getCondition() {
        return this.condition;
    }

    public void setCondition(Expression condition) {
        this.condition = condition;
    }

    /** The script method that runs the statement: GET, POST, MERGE or DELETE. */
    public abstract String getMethod();

    public Plan asSelect() throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.USAGE, "The statement on [{0}] is not a SELECT.", getTableName());
    }

    public InsertPlan asInsert() throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.USAGE, "The statement on [{0}] is not an INSERT.", getTableName());
    }

    public UpdatePlan asUpdate() throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.USAGE, "The statement on [{0}] is not an UPDATE.", getTableName());
    }

    public DeletePlan asDelete() throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.USAGE, "The statement on [{0}] is not a DELETE.", getTableName());
    }
}
