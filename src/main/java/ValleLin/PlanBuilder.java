package ValleLin;

/**
 * The plan of a SELECT: the statement it reads and the parts of its own plan, copied from it for
 * the planner's rules to change (OrderByPushdown): select list, source, WHERE, HAVING, ORDER BY,
 * LIMIT and OFFSET, and the conditions the plan adds. Mode.Immediate plans evaluate their source
 * at once (the inner plan of an outer join or a union).
 */
public class PlanBuilder implements Plan {
    public enum Mode {
        Deferred, Immediate
    }

    private final SelectStatement statement;
    private ItemList<Predicate> columns = new ItemList<Predicate>();
    private ItemList<String> columnAliases = new ItemList<String>();
    private ItemList<OrderByItem> orderBy = new ItemList<OrderByItem>();
    private ItemList<Predicate> conditions = new ItemList<Predicate>();
    private Aggregate source;
    private Filter where;
    private Filter having;
    private Expression limit;
    private Expression offset;

    public PlanBuilder(SelectStatement statement) {
        this(statement, false, Mode.Deferred);
    }

    public PlanBuilder(SelectStatement statement, boolean copied, Mode mode) {
        this.statement = statement;
        this.columns.addAll(statement.getColumns());
        for (Predicate p : this.columns) {
            this.columnAliases.add(p.getAlias());
        }
        this.orderBy.addAll(statement.getOrderBy());
        this.source = statement.getFrom();
        this.where = statement.getCondition() == null ? null : new Filter(statement.getCondition());
        this.having = statement.getHaving() == null ? null : new Filter(statement.getHaving());
        this.limit = statement.getLimit();
        this.offset = statement.getOffset();
    }

    public SelectStatement getStatement() {
        return this.statement;
    }

    @Override
    public String getTableName() {
        return this.source.getName();
    }

    public ItemList<Predicate> getColumns() {
        return this.columns;
    }

    public ItemList<String> getColumnAliases() {
        return this.columnAliases;
    }

    public void setColumns(ItemList<Predicate> columns, ItemList<String> aliases) {
        this.columns = columns;
        this.columnAliases = aliases;
    }

    public ItemList<OrderByItem> getOrderBy() {
        return this.orderBy;
    }

    public void setOrderBy(ItemList<OrderByItem> orderBy) {
        this.orderBy = orderBy;
    }

    public ItemList<Predicate> getConditions() {
        return this.conditions;
    }

    public void setConditions(ItemList<Predicate> conditions) {
        this.conditions = conditions;
    }

    public void setSource(Aggregate source) {
        this.source = source;
    }

    public void setWhere(Filter where) {
        this.where = where;
    }

    public void setHaving(Filter having) {
        this.having = having;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    public void setOffset(Expression offset) {
        this.offset = offset;
    }
}
