package ValleLin;

/** A select-list item that is an expression over the row (a comparison, AND, OR, NOT ...). */
public class ExpressionPredicate extends Predicate {
    private final Expression expression;

    public ExpressionPredicate(Expression expression) {
        this.expression = expression;
    }

    public ExpressionPredicate(Expression expression, String alias) {
        this(expression);
        setAlias(alias);
    }

    public Expression getExpression() {
        return this.expression;
    }

    @Override
    public String getName() {
        return this.expression.toString();
    }

    @Override
    public String toString() {
        return getName();
    }
}
