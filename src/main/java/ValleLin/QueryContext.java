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

    /** The items of a clause the engine evaluates itself (for ORDER BY, its OrderByItems); none when the request carries it. */
    public java.util.List<Object> getExpressions(Clause clause) {
        java.util.List<Object> items = new java.util.ArrayList<Object>();
        if (isLocal(clause) && clause == Clause.OrderBy && this.statement instanceof SelectStatement) {
            items.addAll(((SelectStatement) this.statement).getOrderBy());
        }
        return items;
    }

    /** The source a FROM names, as the statement reads it: the table reference itself. */
    public Object resolve(Copyable from) {
        return from;
    }

    /** Whether the planner may push clauses into the request: always for a part of them, else when WHERE and ORDER BY are not local. */
    public boolean allowsPushdown(boolean partial) {
        return partial || !isLocal(Clause.Where) && !isLocal(Clause.OrderBy);
    }
}
