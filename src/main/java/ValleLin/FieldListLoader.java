package ValleLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Loader for the fields returned by the query.
 */
public class FieldListLoader extends QueryLoader {

    // Array of loaded fields
    private final ArrayList<ColumnIndex> items;
    // Connection passed to every loaded field
    private final ConnectionHandle source;

    /**
     * Creates loader for the fields returned by the query
     *
     * @param source connection passed to the loaded fields
     */
    public FieldListLoader(ConnectionHandle source) {
        items = new ArrayList<ColumnIndex>();

        fetchAll = true;
        this.source = source;
    }

    /**
     * Loads all fields
     *
     * @throws ConnectorException if the query returned no results
     */
    public void loadFields() throws ConnectorException {
        QueryResult result = getResult();

        // A null or empty result is an error, so field loading never silently yields nothing
        // because rows are missing.
        if (result == null || result.rows.isEmpty()) {
            String message = "Something went wrong. Unexpected query results. Please contact our support team.";
            throw ExceptionFactory.create(
                    ErrorBuilders.message(message).category(ErrorCategory.METADATA).build());
        }

        // Only the first row is read. Hashtable key order is unspecified, so the order of items
        // need not match the column order of the query.
        Hashtable<String, FieldNode> fields = result.rows.get(0).fields;
        Enumeration<String> keys = fields.keys();

        // Wrap each field of the first result row
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            FieldNode field = fields.get(key);

            items.add(new ColumnIndex(field, source));
        }
    }

    /**
     * This is the live list. Each loadFields call appends to it without clearing, so a second call
     * adds the fields again.
     */
    public ArrayList<ColumnIndex> getFields() {
        return items;
    }
}
