package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;

/** SQL text whose rows a query task reads. */
public class PreparedQuery implements RowQuery {
    private final String sql;

    public PreparedQuery(String sql) {
        this.sql = sql;
    }

    @Override
    public void run(ConnectionProperties properties, Hashtable options, RowIterator out) throws Exception {
        RowCursor rows = new OperationExecutor(properties.getConnection(), null).execute(this.sql, new ArrayList<Object>()).getCursor();
        if (rows != null) {
            for (ResultRow r : CursorFactory.records(rows)) {
                out.add(new Item(r));
            }
        }
    }
}
