package ValleLin;

/** (a, b, ...): the values of an IN list. */
public class ExpressionList extends Expression {
    private final ItemList<Expression> expressions;

    public ExpressionList(ItemList<Expression> expressions) {
        this.expressions = expressions;
    }

    public ItemList<Expression> getExpressions() {
        return this.expressions;
    }

    @Override
    public String toString() {
        return this.expressions.toString().replace('[', '(').replace(']', ')');
    }
}
