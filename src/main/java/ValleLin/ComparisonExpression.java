package ValleLin;

/** a op b; for IN and NOT IN the right side is an ExpressionList. */
public class ComparisonExpression extends Filter {
    private final ComparisonOperator operator;
    private final Expression left;
    private final Expression right;

    public ComparisonExpression(ComparisonOperator operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public ComparisonOperator getOperator() {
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
        return this.left + " " + this.operator.getText() + " " + this.right;
    }
}
