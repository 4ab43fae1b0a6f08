package ValleLin;

/** The columns of a table, found by name without regard to case. */
public class ItemMap {
    private final Column[] columns;

    public ItemMap(Column[] columns) {
        this.columns = columns;
    }

    public boolean isEmpty() {
        return this.columns.length == 0;
    }

    public int getColumnCount() {
        return this.columns.length;
    }

    public Column getColumn(int index) {
        return this.columns[index];
    }

    public Column getItem(int index) {
        return this.columns[index];
    }

    public Column[] getColumns() {
        return this.columns;
    }

    /** The index of a column by name, or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].getColumnName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of a column by name or, without a name, by its id (a universe object's other:itemid), or -1. */
    public int indexOf(String name, Object id) {
        if (name != null) {
            return indexOf(name);
        }
        for (int i = 0; i < this.columns.length; i++) {
            if (id != null && id.toString().equals(this.columns[i].getProperty("other:itemid"))) {
                return i;
            }
        }
        return -1;
    }

    public Column getColumn(String name) {
        int i = indexOf(name);
        return i < 0 ? null : this.columns[i];
    }

    public Column findColumn(String name) throws ConnectorException {
        Column c = getColumn(name);
        if (c == null) {
            String table = this.columns.length == 0 ? "" : this.columns[0].getTableName();
            throw ErrorFactory.create(ErrorCategory.USAGE, "Unknown column [{0}] in table [{1}].", name, table);
        }
        return c;
    }

    public Column find(String name) throws ConnectorException {
        return findColumn(name);
    }
}
