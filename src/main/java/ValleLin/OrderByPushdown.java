/*
 * Planner rule that splits a single-source SELECT into an outer plan over an inner plan and
 * divides the ORDER BY between them. createPlan wraps an inner PlanBuilder as an Aggregate source
 * of an outer one, asks canPushDown whether the split is allowed, and then calls pushOrderBy.
 * pushOrderBy trims the list it is given to the leading sort items that can be pushed and returns
 * every item, alias-resolved, as the outer ORDER BY. canOptimize returns false.
 */
package ValleLin;

import java.util.Hashtable;
import java.util.List;

public class OrderByPushdown extends OrderByOptimizer {

    public OrderByPushdown(QueryContext queryContext) {
        super(queryContext);
    }

    @Override
    public boolean canOptimize() {
        return false;
    }

    /**
     * Matches the same object, or another OrderByItem holding the identical expression object;
     * comparison is by reference, so equal but separate expressions do not match.
     */
    private static boolean isSameItem(OrderByItem orderByItem, Object obj) {
        if (obj == orderByItem) {
            return true;
        }
        if (obj instanceof OrderByItem) {
            return ((OrderByItem) obj).getExpression() == orderByItem.getExpression();
        }
        return false;
    }

    /**
     * Null or empty orderByItems gives an empty list and changes nothing; otherwise every item is
     * returned with its expression resolved through the alias map, keeping direction, nulls order
     * and collation.
     */
    public static ItemList<OrderByItem> pushOrderBy(boolean pushable, QueryContext queryContext, PlanContext planContext, ItemList<OrderByItem> orderByItems, Aggregate aggregate, ItemList<Predicate> outerPredicates, ItemList<Predicate> innerPredicates, Hashtable<String, String> known, ItemList<Predicate> predicates) throws Exception {
        ItemList<OrderByItem> result = new ItemList();
        if (orderByItems != null) {
            if (orderByItems.size() != 0) {
                List expressions = queryContext.getExpressions(Clause.OrderBy);
                ItemList pushedExpressions = new ItemList();
                int pushedCount = 0;
                for (OrderByItem next : orderByItems) {
                    int i = 0;
                    // An item stops being pushable when the context's ORDER BY expressions include
                    // it or an item with the same expression object; pushable never turns true
                    // again, so pushedCount counts a leading run of items.
                    while (pushable && i < expressions.size()) {
                        pushable = !isSameItem(next, expressions.get(i));
                        i++;
                    }
                    // collectPushable is the left operand of &&, so it runs for every item even
                    // after pushing has stopped.
                    pushable = collectPushable(next.getExpression(), expressions, pushedExpressions, queryContext, true) && pushable;
                    if (pushable) {
                        pushedCount++;
                    }
                }
                Hashtable aliases = buildAliasMap(planContext, queryContext, pushedExpressions, aggregate, outerPredicates, innerPredicates, known, predicates, Clause.OrderBy);
                int index = 0;
                if (pushedCount == 0) {
                    for (OrderByItem next : orderByItems) {
                        result.add(new OrderByItem(resolveExpression(next.getExpression(), aliases), next.getDirection(), next.getNullsOrder(), next.getCollation()));
                    }
                    orderByItems.clear();
                } else {
                    // Lists positions 0 to pushedCount-1 with trailing commas, e.g. three items
                    // with two pushed give 0,1, and is stored in the plan properties before the
                    // tail is cut.
                    String pushedIndexes = "";
                    for (OrderByItem next : orderByItems) {
                        result.add(new OrderByItem(resolveExpression(next.getExpression(), aliases), next.getDirection(), next.getNullsOrder(), next.getCollation()));
                        // Record the indexes of the leading items that were pushed down
                        if (index < pushedCount) {
                            pushedIndexes = pushedIndexes + index + ",";
                        }
                        index++;
                    }
                    planContext.getProperties().put("__partially_pushed_order_by_items__", pushedIndexes);
                    // Removes items from the end until only the pushed prefix is left, e.g. size 3
                    // and pushedCount 2 removes index 2.
                    while (orderByItems.size() > pushedCount) {
                        orderByItems.removeAt(orderByItems.size() - 1);
                    }
                }
                return result;
            }
            return new ItemList();
        }
        return new ItemList();
    }

    @Override
    protected Plan createPlan(QueryContext queryContext, PlanContext planContext) throws Exception {
        Statement statement = queryContext.getStatement();
        if (!(statement instanceof SelectStatement)) {
            return null;
        }
        ItemList<Aggregate> sources = ((SelectStatement) statement).getSources();
        Aggregate aggregate = sources.size() > 0 ? sources.get(0) : null;
        if (sources.size() > 1 || aggregate == null || aggregate.isSubquery()) {
            return null;
        }
        Object source = queryContext.resolve(statement.getFrom());
        PlanBuilder planBuilder = new PlanBuilder((SelectStatement) statement);
        // Outer joins and unions get an inner builder made with true and Mode.Immediate; other
        // sources get a plain one.
        PlanBuilder innerBuilder = ((source instanceof Join) && ((Join) source).isOuter()) || (source instanceof Union) ? new PlanBuilder((SelectStatement) statement, true, PlanBuilder.Mode.Immediate) : new PlanBuilder((SelectStatement) statement);
        // The inner plan loses LIMIT and OFFSET, the outer loses WHERE and HAVING and starts with
        // no columns plus the inner builder's column aliases.
        innerBuilder.setLimit(null);
        innerBuilder.setOffset(null);
        planBuilder.setWhere(null);
        planBuilder.setHaving(null);
        planBuilder.setColumns(new ItemList(), innerBuilder.getColumnAliases());
        String alias = statement.getAlias();
        String name = statement.getFrom().getName();
        Aggregate innerSource = Aggregate.builder(alias).plan(innerBuilder).name(name).build();
        planBuilder.setSource(innerSource);
        ItemList columns = innerBuilder.getColumns();
        // Both predicate lists start empty and are handed to canPushDown and pushOrderBy;
        // innerPredicates are registered only after the ORDER BY is split.
        ItemList outerPredicates = new ItemList();
        planBuilder.setConditions(outerPredicates);
        ItemList innerPredicates = new ItemList();
        innerBuilder.setConditions(innerPredicates);
        if (!canPushDown(planContext, queryContext, columns, innerSource, outerPredicates, innerPredicates, null, planBuilder.getConditions())) {
            return null;
        }
        // allowsPushdown(true) supplies the starting pushable flag, and the outer plan's ORDER BY
        // becomes the full resolved list.
        planBuilder.setOrderBy(pushOrderBy(queryContext.allowsPushdown(true), queryContext, planContext, innerBuilder.getOrderBy(), innerSource, outerPredicates, innerPredicates, null, planBuilder.getConditions()));
        registerPredicates(innerPredicates, planContext);
        return planBuilder;
    }
}
