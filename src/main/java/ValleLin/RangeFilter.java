package ValleLin;

/** A quantified comparison, left op ANY|ALL right (the modifier), or LIKE with its ESCAPE character (the qualifier). */
public class RangeFilter extends Filter {
    private final Expression left;
    private final ComparisonOperator operator;
    private final String modifier;
    private final Expression right;
    private final String qualifier;

    public RangeFilter(Expression left, ComparisonOperator operator, String modifier, Expression right, String qualifier) {
        this.left = left;
        this.operator = operator;
        this.modifier = modifier;
        this.right = right;
        this.qualifier = qualifier;
    }

    public Expression getLeft() {
        return this.left;
    }

    public ComparisonOperator getOperator() {
        return this.operator;
    }

    public String getModifier() {
        return this.modifier;
    }

    public Expression getRight() {
        return this.right;
    }

    public String getQualifier() {
        return this.qualifier;
    }

    @Override
    public String toString() {
        return this.left + " " + this.operator.getText() + (this.modifier == null ? " " : " " + this.modifier + " ") + this.right
            + (this.qualifier == null ? "" : " ESCAPE '" + this.qualifier + "'");
    }
}
