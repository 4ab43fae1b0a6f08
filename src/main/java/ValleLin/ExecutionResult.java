package ValleLin;

/** What a statement gave: rows to read, or the number of rows it changed. */
public class ExecutionResult {
    private final RowCursor cursor;
    private final int updateCount;
    private RowCursor generatedKeys;

    public ExecutionResult(RowCursor cursor, int updateCount) {
        this.cursor = cursor;
        this.updateCount = updateCount;
    }

    /** The rows, or null when the statement changed data. */
    public RowCursor getCursor() {
        return this.cursor;
    }

    /** The key columns of the rows an INSERT added, with the ids the server gave; else null. */
    public RowCursor getGeneratedKeys() {
        return this.generatedKeys;
    }

    public void setGeneratedKeys(RowCursor generatedKeys) {
        this.generatedKeys = generatedKeys;
    }

    /** The rows changed, -1 when the statement gave rows. */
    public int getUpdateCount() {
        return this.updateCount;
    }
}
