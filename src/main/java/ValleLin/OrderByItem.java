package ValleLin;

/** An item of ORDER BY. */
public class OrderByItem {
    private final Expression expression;
    private final SortDirection direction;

    public OrderByItem(Expression expression, SortDirection direction) {
        this.expression = expression;
        this.direction = direction;
    }

    public Expression getExpression() {
        return this.expression;
    }

    public SortDirection getDirection() {
        return this.direction;
    }

    public String getColumnName() {
        return this.expression instanceof Predicate ? ((Predicate) this.expression).getColumnName() : null;
    }
}
