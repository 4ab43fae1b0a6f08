package ValleLin;

import java.util.EnumSet;

/** The clauses of a statement that the request cannot carry, which the engine evaluates itself. */
public class QueryContext {
    private final Statement statement;
    private final EnumSet<Clause> local = EnumSet.noneOf(Clause.class);

    public QueryContext(Statement statement) {
        this.statement = statement;
    }

    public Statement getStatement() {
        return this.statement;
    }

    public void addLocal(Clause clause) {
        this.local.add(clause);
    }

    /** Says whether the engine evaluates a clause itself (an operation whose request carries it says false). */
    public void setLocal(Clause clause, boolean local) {
        if (!local) {
            this.local.remove(clause);
        } else {
            this.local.add(clause);
        }
    }

    public boolean isLocal(Clause clause) {
        return this.local.contains(clause);
    }
}
