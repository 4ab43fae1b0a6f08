package ValleLin;

/** The plan of a SELECT: the statement it reads. */
public class PlanBuilder implements Plan {
    private final SelectStatement statement;

    public PlanBuilder(SelectStatement statement) {
        this.statement = statement;
    }

    public SelectStatement getStatement() {
        return this.statement;
    }

    @Override
    public String getTableName() {
        return this.statement.getTableName();
    }
}
