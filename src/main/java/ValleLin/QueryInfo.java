package ValleLin;

/** A SELECT as its result set reads it: the table, the select list, and whether it is a union or a join. */
public class QueryInfo {
    private final Aggregate subject;
    private final ItemList<Predicate> columns;
    private final boolean union;
    private final boolean join;

    public QueryInfo(Aggregate subject, ItemList<Predicate> columns, boolean union, boolean join) {
        this.subject = subject;
        this.columns = columns;
        this.union = union;
        this.join = join;
    }

    public Aggregate getSubject() {
        return this.subject;
    }

    public ItemList<Predicate> getColumns() {
        return this.columns;
    }

    public boolean isUnion() {
        return this.union;
    }

    public boolean isJoin() {
        return this.join;
    }
}
