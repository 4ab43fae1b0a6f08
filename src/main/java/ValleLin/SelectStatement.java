package ValleLin;

/** SELECT [DISTINCT] columns FROM table [WHERE] [GROUP BY] [HAVING] [ORDER BY] [LIMIT n] [OFFSET m]. */
public class SelectStatement extends Statement {
    private final ItemList<Predicate> columns = new ItemList<Predicate>();
    private final ItemList<Expression> groupBy = new ItemList<Expression>();
    private final ItemList<OrderByItem> orderBy = new ItemList<OrderByItem>();
    private Expression having;
    private boolean distinct;
    private Expression limit;
    private Expression offset;

    public SelectStatement(Aggregate from) {
        super(from);
    }

    public ItemList<Predicate> getColumns() {
        return this.columns;
    }

    /** The tables of FROM: the statement's one table. */
    public ItemList<Aggregate> getSources() {
        ItemList<Aggregate> sources = new ItemList<Aggregate>();
        sources.add(getFrom());
        return sources;
    }

    public ItemList<Expression> getGroupBy() {
        return this.groupBy;
    }

    public Expression getHaving() {
        return this.having;
    }

    public void setHaving(Expression having) {
        this.having = having;
    }

    public ItemList<OrderByItem> getOrderBy() {
        return this.orderBy;
    }

    public boolean isDistinct() {
        return this.distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public Expression getLimit() {
        return this.limit;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    public Expression getOffset() {
        return this.offset;
    }

    public void setOffset(Expression offset) {
        this.offset = offset;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public Plan asSelect() {
        return new PlanBuilder(this);
    }
}
