package ValleLin;

import java.util.EnumSet;

/**
 * How the engine rewrites a query before it plans it: ExpandAsterisk turns SELECT * into the
 * table's columns, ReplaceOrLogicalOperatorWithInClause turns x = 1 OR x = 2 into x IN (1, 2).
 */
public class NormalizationRules {
    public enum Rule {
        ExpandAsterisk, ReplaceOrLogicalOperatorWithInClause
    }

    public static final NormalizationRules DEFAULT = new NormalizationRules(EnumSet.noneOf(Rule.class));

    private final EnumSet<Rule> rules;

    private NormalizationRules(EnumSet<Rule> rules) {
        this.rules = rules;
    }

    public static NormalizationRules parse(String list) {
        EnumSet<Rule> rules = EnumSet.noneOf(Rule.class);
        for (String s : StringUtil.split(list, ',')) {
            for (Rule r : Rule.values()) {
                if (r.name().equalsIgnoreCase(s)) {
                    rules.add(r);
                }
            }
        }
        return new NormalizationRules(rules);
    }

    public boolean has(Rule rule) {
        return this.rules.contains(rule);
    }

    /** Rewrites a SELECT by the rules, before the engine plans it. */
    public void apply(SelectStatement statement, Column[] columns) {
        if (has(Rule.ExpandAsterisk)) {
            ItemList<Predicate> items = statement.getColumns();
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) instanceof StarPredicate || items.get(i) instanceof WildcardReference) {
                    items.remove(i);
                    for (int c = columns.length - 1; c >= 0; c--) {
                        ColumnPredicate p = new ColumnPredicate(null, columns[c].getColumnName());
                        p.setAggregate(statement.getFrom());
                        items.add(i, p);
                    }
                }
            }
        }
        if (has(Rule.ReplaceOrLogicalOperatorWithInClause) && statement.getCondition() != null) {
            statement.setCondition(replaceOr(statement.getCondition()));
        }
    }

    /** a = 1 OR a = 2 OR ... becomes a IN (1, 2, ...), where every side compares the same column with a value. */
    private static Expression replaceOr(Expression e) {
        if (e instanceof UnaryExpression) {
            return new UnaryExpression(replaceOr(((UnaryExpression) e).getOperand()));
        }
        if (!(e instanceof BinaryExpression)) {
            return e;
        }
        BinaryExpression b = (BinaryExpression) e;
        Expression left = replaceOr(b.getLeft());
        Expression right = replaceOr(b.getRight());
        if (b.getOperator() == LogicalOperator.Or) {
            String column = inColumn(left);
            if (column != null && column.equalsIgnoreCase(inColumn(right))) {
                ItemList<Expression> values = new ItemList<Expression>();
                values.addAll(inValues(left));
                values.addAll(inValues(right));
                return new ComparisonExpression(ComparisonOperator.IN, ((ComparisonExpression) left).getLeft(), new ExpressionList(values));
            }
        }
        return new BinaryExpression(b.getOperator(), left, right);
    }

    private static String inColumn(Expression e) {
        if (e instanceof ComparisonExpression && ((ComparisonExpression) e).getLeft() instanceof ColumnExpression) {
            ComparisonExpression c = (ComparisonExpression) e;
            if ((c.getOperator() == ComparisonOperator.EQUAL && c.getRight() instanceof LiteralColumn) || c.getOperator() == ComparisonOperator.IN) {
                return ((ColumnExpression) c.getLeft()).getColumnName();
            }
        }
        return null;
    }

    private static ItemList<Expression> inValues(Expression e) {
        ComparisonExpression c = (ComparisonExpression) e;
        if (c.getOperator() == ComparisonOperator.IN) {
            return ((ExpressionList) c.getRight()).getExpressions();
        }
        ItemList<Expression> one = new ItemList<Expression>();
        one.add(c.getRight());
        return one;
    }
}
