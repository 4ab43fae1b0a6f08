package ValleLin;

import java.util.Hashtable;
import java.util.List;

/**
 * A planner rule for a SELECT's ORDER BY: when canOptimize says so, createPlan gives the statement
 * another plan. The static helpers find the ORDER BY items that a plan's source can sort itself
 * (plain columns of the source that the engine does not sort locally) and the names the outer plan
 * knows them by.
 */
public abstract class OrderByOptimizer {
    protected final QueryContext queryContext;

    protected OrderByOptimizer(QueryContext queryContext) {
        this.queryContext = queryContext;
    }

    public abstract boolean canOptimize();

    protected abstract Plan createPlan(QueryContext queryContext, PlanContext planContext) throws Exception;

    /** Whether an ORDER BY expression can be sorted by the source: a column not among the local items; it is added to pushed. */
    protected static boolean collectPushable(Expression expression, List<?> local, ItemList<Expression> pushed, QueryContext queryContext,
            boolean top) {
        if (!(expression instanceof ColumnExpression) || local.contains(expression)) {
            return false;
        }
        pushed.add(expression);
        return true;
    }

    /** The names of the pushed columns (lower case) to the names the source gives them, with the aliases already known. */
    protected static Hashtable<String, String> buildAliasMap(PlanContext planContext, QueryContext queryContext, ItemList<Expression> pushed,
            Aggregate source, ItemList<Predicate> outer, ItemList<Predicate> inner, Hashtable<String, String> known, ItemList<Predicate> predicates,
            Clause clause) {
        Hashtable<String, String> aliases = known == null ? new Hashtable<String, String>() : new Hashtable<String, String>(known);
        for (Expression e : pushed) {
            String name = ((ColumnExpression) e).getColumnName();
            aliases.putIfAbsent(name.toLowerCase(), source.getAlias() + "." + name);
        }
        return aliases;
    }

    /** The expression as the outer plan names it. */
    protected static Expression resolveExpression(Expression expression, Hashtable<String, String> aliases) {
        if (expression instanceof ColumnExpression && aliases.containsKey(((ColumnExpression) expression).getColumnName().toLowerCase())) {
            String[] name = aliases.get(((ColumnExpression) expression).getColumnName().toLowerCase()).split("\\.", 2);
            return new ColumnExpression(name[0], name[1]);
        }
        return expression;
    }

    /** Whether the inner plan may take the ORDER BY: the query allows it and the inner plan has columns to sort. */
    protected boolean canPushDown(PlanContext planContext, QueryContext queryContext, ItemList<Predicate> columns, Aggregate source,
            ItemList<Predicate> outer, ItemList<Predicate> inner, Hashtable<String, String> known, ItemList<Predicate> predicates) {
        return queryContext.allowsPushdown(false) && !columns.isEmpty() && source != null;
    }

    /** Records the conditions the inner plan takes, by count. */
    protected void registerPredicates(ItemList<Predicate> predicates, PlanContext planContext) {
        planContext.getProperties().put("__pushed_predicates__", String.valueOf(predicates.size()));
    }
}
