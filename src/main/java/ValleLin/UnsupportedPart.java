package ValleLin;

/** A part of a statement that the server cannot do, left to the driver to evaluate over the rows. */
public class UnsupportedPart {
    private final Expression expression;
    private final Clause clause;

    public UnsupportedPart(Expression expression, Clause clause) {
        this.expression = expression;
        this.clause = clause;
    }

    public Expression getExpression() {
        return this.expression;
    }

    public Clause getClause() {
        return this.clause;
    }
}
