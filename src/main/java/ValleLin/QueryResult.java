package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** What an OData answer held: its entries, each a set of named fields. */
public class QueryResult {
    /** One entry of the answer. */
    public static class Row {
        public final Hashtable<String, FieldNode> fields = new Hashtable<String, FieldNode>();
    }

    public final List<Row> rows = new ArrayList<Row>();
}
