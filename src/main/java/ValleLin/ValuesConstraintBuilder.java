package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Folds a statement's WHERE into a FilterCondition: a column compared with constants by =, !=, IN
 * or NOT IN pins it to values (a ValueSet), a constant criterion is TRUE or FALSE, and AND, OR and
 * NOT combine them, so that x = 1 AND x = 2 is known to be FALSE. The ValueSink gets the result for
 * the statement's table in a ValueMap. Constants are evaluated through the ProviderInvoker, as the
 * column they are compared with reads them.
 */
public class ValuesConstraintBuilder {
    private final ProviderInvoker invoker;
    private final ValueSink sink;
    private final CacheConfig config;

    public ValuesConstraintBuilder(ProviderInvoker invoker, boolean caseSensitive, ValueSink sink) {
        this.invoker = invoker;
        this.sink = sink;
        this.config = new CacheConfig(CriteriaType.ValuesConstrainedCriteria, new ValueDictionary(caseSensitive));
    }

    public void visit(StatementNode node) throws Exception {
        Statement statement = node.getStatement();
        ValueMap values = new ValueMap();
        if (statement.getCondition() != null) {
            values.addValue(statement.getFrom(), new AggregateValue(fold(statement.getCondition()), this.config), this.config.getPropagationSettings());
        }
        this.sink.accept(values, this.config.getPropagationSettings());
    }

    private FilterCondition fold(Expression e) throws Exception {
        if (e instanceof BinaryExpression) {
            BinaryExpression b = (BinaryExpression) e;
            FilterCondition left = fold(b.getLeft());
            FilterCondition right = fold(b.getRight());
            if (b.getOperator() == LogicalOperator.Or) {
                return left.unionWith(right, true, this.config);
            }
            return AggregateValue.and(left, right, this.config);
        }
        if (e instanceof UnaryExpression) {
            return fold(((UnaryExpression) e).getOperand()).negate(this.config);
        }
        String text = DatabaseDialect.DEFAULT.format(e);
        if (isConstant(e)) {
            Object v = this.invoker.invoke(e, null);
            return new FilterCondition(true, text, v instanceof Boolean ? (Boolean) v : null, false, null);
        }
        ValueRestriction pinned = e instanceof ComparisonExpression ? restriction((ComparisonExpression) e) : null;
        return new FilterCondition(true, text, null, false, pinned == null ? null : new ValueSet(pinned.getColumn(), pinned, this.config));
    }

    /** column = v, != v, IN (...), NOT IN (...) with constants that have values; null for any other criterion. */
    private ValueRestriction restriction(ComparisonExpression c) throws Exception {
        boolean columnLeft = c.getLeft() instanceof ColumnExpression;
        Expression column = columnLeft ? c.getLeft() : c.getRight();
        Expression other = columnLeft ? c.getRight() : c.getLeft();
        boolean list = c.getOperator() == ComparisonOperator.IN || c.getOperator() == ComparisonOperator.NOT_IN;
        if (!(column instanceof ColumnExpression) || !(list ? columnLeft && other instanceof ExpressionList : isConstant(other))
                || !list && c.getOperator() != ComparisonOperator.EQUAL && c.getOperator() != ComparisonOperator.NOT_EQUAL) {
            return null;
        }
        List<Object> values = new ArrayList<Object>();
        for (Expression x : list ? ((ExpressionList) other).getExpressions() : List.of(other)) {
            Object v = isConstant(x) ? this.invoker.invoke(x, ((ColumnExpression) column).getColumnName()) : null;
            if (v == null) {
                return null;
            }
            values.add(v);
        }
        return new ValueRestriction(((ColumnExpression) column).getColumnName(), values,
            c.getOperator() == ComparisonOperator.NOT_EQUAL || c.getOperator() == ComparisonOperator.NOT_IN);
    }

    /** Whether an expression names no column and no aggregate. */
    private static boolean isConstant(Expression e) {
        if (e instanceof LiteralColumn) {
            return true;
        }
        if (e instanceof ComparisonExpression) {
            return isConstant(((ComparisonExpression) e).getLeft()) && isConstant(((ComparisonExpression) e).getRight());
        }
        if (e instanceof CalculationPredicate && Function.lookup(((CalculationPredicate) e).getFunction()) instanceof ScalarFunction) {
            return ((CalculationPredicate) e).getArguments().stream().allMatch(a -> a == null || isConstant(a));
        }
        return false;
    }
}
