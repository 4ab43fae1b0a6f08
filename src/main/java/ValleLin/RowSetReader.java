package ValleLin;

/** Reads a result's rows for a consumer, under a query rule. */
public abstract class RowSetReader {
    private final DataCursor source;
    protected final QueryRule rule;

    /** The flag (false for a batch reader) is not read. */
    protected RowSetReader(DataCursor source, QueryRule rule, boolean flag) {
        this.source = source;
        this.rule = rule;
    }

    public Column[] getColumns() throws Exception {
        return this.source.getColumns();
    }

    public DataCursor getSource() {
        return this.source;
    }
}
