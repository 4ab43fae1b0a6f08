package ValleLin;

/** The statement a table reference is resolved for. */
public class ResolutionContext {
    private final Statement statement;

    public ResolutionContext(Statement statement) {
        this.statement = statement;
    }

    public Statement getStatement() {
        return this.statement;
    }
}
