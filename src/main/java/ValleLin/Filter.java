package ValleLin;

/**
 * A criterion of a WHERE: a comparison, NOT, AND or OR is one itself; a condition the request does
 * not carry as a comparison is wrapped in one. It gives its expression and the columns it names.
 */
public class Filter extends Expression {
    private final Expression condition;

    public Filter(Expression condition) {
        this.condition = condition;
    }

    protected Filter() {
        this.condition = null;
    }

    public Expression getCondition() {
        return this.condition != null ? this.condition : this;
    }

    /** The column, or list of columns, the condition compares. */
    public Expression getExpression() {
        ItemList<Expression> cols = new ItemList<Expression>();
        collect(getCondition(), cols);
        return cols.size() == 1 ? cols.get(0) : new ExpressionList(cols);
    }

    /** The condition as it applies to a member of the table's objects. */
    public Expression getMemberFilter() {
        return getCondition();
    }

    private static void collect(Expression e, ItemList<Expression> cols) {
        if (e instanceof ColumnExpression) {
            cols.add(e);
        } else if (e instanceof BinaryExpression) {
            collect(((BinaryExpression) e).getLeft(), cols);
            collect(((BinaryExpression) e).getRight(), cols);
        } else if (e instanceof UnaryExpression) {
            collect(((UnaryExpression) e).getOperand(), cols);
        } else if (e instanceof ComparisonExpression) {
            collect(((ComparisonExpression) e).getLeft(), cols);
            collect(((ComparisonExpression) e).getRight(), cols);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getCondition());
    }
}
