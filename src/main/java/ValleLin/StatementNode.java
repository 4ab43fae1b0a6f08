package ValleLin;

/** A statement as a pass over its criteria walks it. */
public class StatementNode {
    private final Statement statement;

    public StatementNode(Statement statement) {
        this.statement = statement;
    }

    public Statement getStatement() {
        return this.statement;
    }
}
