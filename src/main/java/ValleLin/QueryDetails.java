package ValleLin;

/**
 * A query created on the server for a statement: its id, its row count, the query flow whose
 * columns are mapped back (system reports; else null) and the logon token it was made with.
 */
public class QueryDetails {
    public final String queryId;
    public final int rowCount;
    public final ColumnIndex columnIndex;
    public final String logonToken;

    public QueryDetails(String queryId, int rowCount, ColumnIndex columnIndex, String logonToken) {
        this.queryId = queryId;
        this.rowCount = rowCount;
        this.columnIndex = columnIndex;
        this.logonToken = logonToken;
    }
}
