package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * What a criterion pins a column to: one of its values, or (negated) any value but them. A column
 * without a value (NULL) satisfies neither, so a negation is the complement among values, and no
 * value at all is a contradiction.
 */
public class ValueRestriction {
    private final String column;
    private final List<Object> values;
    private final boolean negated;

    public ValueRestriction(String column, List<Object> values, boolean negated) {
        this.column = column;
        this.values = values;
        this.negated = negated;
    }

    public String getColumn() {
        return this.column;
    }

    public List<Object> getValues() {
        return this.values;
    }

    public boolean isNegated() {
        return this.negated;
    }

    public ValueRestriction negate() {
        return new ValueRestriction(this.column, this.values, !this.negated);
    }

    public boolean isContradiction() {
        return !this.negated && this.values.isEmpty();
    }

    /** The restriction to one of several values as one restriction a value; null when there is one value or none. */
    public List<ValueRestriction> expand(CacheConfig config) {
        if (this.negated || this.values.size() < 2) {
            return null;
        }
        List<ValueRestriction> single = new ArrayList<ValueRestriction>();
        for (Object v : this.values) {
            single.add(new ValueRestriction(this.column, List.of(v), false));
        }
        return single;
    }

    /** The restriction as a WHERE condition in the engine's dialect. */
    public String toWhereClause() throws Exception {
        if (this.values.isEmpty()) {
            return this.negated ? DatabaseDialect.DEFAULT.getVisitor().formatName(this.column) + " IS NOT NULL" : "1 = 0";
        }
        ItemList<Expression> literals = new ItemList<Expression>();
        for (Object v : this.values) {
            literals.add(new LiteralColumn(v));
        }
        boolean one = literals.size() == 1;
        ComparisonOperator op = one ? (this.negated ? ComparisonOperator.NOT_EQUAL : ComparisonOperator.EQUAL)
            : this.negated ? ComparisonOperator.NOT_IN : ComparisonOperator.IN;
        return DatabaseDialect.DEFAULT.format(new ComparisonExpression(op, new ObjectOperand(null, this.column), one ? literals.get(0) : new ExpressionList(literals)));
    }
}
