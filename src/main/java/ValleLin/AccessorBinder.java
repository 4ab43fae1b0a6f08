package ValleLin;

/** Compiles a select-list item into the accessor that computes its value over the row. */
public class AccessorBinder {
    public ColumnAccessor bind(Predicate item) {
        Expression e = item instanceof ExpressionPredicate ? ((ExpressionPredicate) item).getExpression() : item;
        return new ComputedAccessor(item, e);
    }
}
