package ValleLin;

/** a AND b, a OR b. */
public class BinaryExpression extends Filter {
    private final LogicalOperator operator;
    private final Expression left;
    private final Expression right;

    public BinaryExpression(LogicalOperator operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public LogicalOperator getOperator() {
        return this.operator;
    }

    public Expression getLeft() {
        return this.left;
    }

    public Expression getRight() {
        return this.right;
    }

    @Override
    public String toString() {
        return "(" + this.left + " " + this.operator.name().toUpperCase() + " " + this.right + ")";
    }
}
