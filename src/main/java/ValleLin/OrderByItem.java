package ValleLin;

/** An item of ORDER BY: its expression, direction, NULLS FIRST or LAST (null: the default) and collation. */
public class OrderByItem {
    private final Expression expression;
    private final SortDirection direction;
    private final String nullsOrder;
    private final String collation;

    public OrderByItem(Expression expression, SortDirection direction) {
        this(expression, direction, null, null);
    }

    public OrderByItem(Expression expression, SortDirection direction, String nullsOrder, String collation) {
        this.expression = expression;
        this.direction = direction;
        this.nullsOrder = nullsOrder;
        this.collation = collation;
    }

    public String getNullsOrder() {
        return this.nullsOrder;
    }

    public String getCollation() {
        return this.collation;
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
