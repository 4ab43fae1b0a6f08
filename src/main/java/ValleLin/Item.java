package ValleLin;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A data row of a response: a record of named text values. A row the engine derived keeps
 * its values in column order, read through the column index map of the first row; a parsed
 * record is read by evaluating each column's path (BindingLookup) on it.
 */
public class Item {
    private final ResultRow record;
    private final boolean derived;

    public Item(ResultRow record) {
        this(record, false);
    }

    public Item(ResultRow record, boolean derived) {
        this.record = record;
        this.derived = derived;
    }

    /** The record of the row's values by name. */
    public ResultRow getRecord() {
        return this.record;
    }

    /** A value by name, such as a schema row's @isschema; null when the row has none. */
    public String getAttribute(String name) {
        return this.record.get(name);
    }

    public boolean isDerived() {
        return this.derived;
    }

    /** The values in the order of the record's names. */
    public Vector<String> getValues() {
        Vector<String> values = new Vector<String>();
        for (String name : this.record.keys()) {
            values.add(this.record.get(name));
        }
        return values;
    }

    /** The index of each name in getValues, by the name and by its normalized key. */
    public HashMap<String, Integer> getColumnIndexes() {
        HashMap<String, Integer> indexes = new HashMap<String, Integer>();
        List<String> names = this.record.keys();
        for (int i = 0; i < names.size(); i++) {
            indexes.put(names.get(i), i);
            indexes.putIfAbsent(StringUtil.normalizeKey(names.get(i)), i);
        }
        return indexes;
    }

    /** A record evaluates paths on itself. */
    public Item getEvaluator() {
        return this;
    }

    /** The value at a path (the whole path, then its last name); missing gives null, or "" when nullIfMissing is false. */
    public String evaluate(BindingLookup.Path path, boolean nullIfMissing) {
        for (String name : path.candidates()) {
            if (this.record.has(name)) {
                return this.record.get(name);
            }
        }
        return nullIfMissing ? null : "";
    }
}
