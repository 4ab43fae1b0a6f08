package ValleLin;

/**
 * A query created on the server for a statement: a is its id, b its row count, c the query flow
 * whose columns are mapped back (system reports; else null), d the logon token it was made with.
 */
public class QueryDetails {
    public final String a;
    public final int b;
    public final ColumnIndex c;
    public final String d;

    public QueryDetails(String queryId, int rowCount, ColumnIndex flow, String logonToken) {
        this.a = queryId;
        this.b = rowCount;
        this.c = flow;
        this.d = logonToken;
    }
}
