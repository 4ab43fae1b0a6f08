package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One flow of a query's result (an entity set such as Flows0 of sl/v1/queries/{id}/data.svc):
 * its name and, from the annotations of its properties (sap:itemid, sap:label), which result
 * property carries each universe object. getPropertiesByItemId() maps an object id,
 * getPropertiesByLabel() an object name (a column name without its folder prefix) to that property.
 */
public class ColumnIndex {
    private final String name;
    private final Hashtable<String, String> byItemId = new Hashtable<String, String>();
    private final Hashtable<String, String> byLabel = new Hashtable<String, String>();

    public ColumnIndex(FieldNode flow, ConnectionHandle connection) {
        this.name = flow.name;
        for (FieldNode property : flow.children) {
            String itemId = property.getAttribute("itemid");
            String label = property.getAttribute("label");
            if (!StringUtil.isEmpty(itemId)) {
                this.byItemId.put(itemId, property.name);
            }
            if (!StringUtil.isEmpty(label)) {
                this.byLabel.put(label, property.name);
            }
            if (StringUtil.isEmpty(itemId) && StringUtil.isEmpty(label)) {
                connection.getLogger().log(3, LogCategory.METADATA,
                    "The property [" + property.name + "] of the query flow [" + this.name + "] names no universe object.");
            }
        }
    }

    public String getName() {
        return this.name;
    }

    /** Object id to the result property holding its values. */
    public Hashtable<String, String> getPropertiesByItemId() {
        return this.byItemId;
    }

    /** Object name to the result property holding its values. */
    public Hashtable<String, String> getPropertiesByLabel() {
        return this.byLabel;
    }

    /** The columns, in their order, whose universe object this flow returns. */
    public Column[] selectColumns(Column[] columns) {
        List<Column> selected = new ArrayList<Column>();
        for (Column column : columns) {
            String itemId = column.getProperty("other:itemid");
            if ((itemId != null && this.byItemId.containsKey(itemId)) || this.byLabel.containsKey(column.getName())) {
                selected.add(column);
            }
        }
        return selected.toArray(new Column[0]);
    }
}
