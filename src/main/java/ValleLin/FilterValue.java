package ValleLin;

/** One side of a comparison: a column of the table (with its table's info) or a value. */
public class FilterValue {
    public final UniverseInfo settings;
    public final String value;
    private final Column column;

    public FilterValue(UniverseInfo settings, Column column, String value) {
        this.settings = column == null ? settings : withColumn(settings, column);
        this.column = column;
        this.value = value;
    }

    /** A column's own properties (other:supportedOperators ...) read through settings. */
    private static UniverseInfo withColumn(UniverseInfo table, Column column) {
        UniverseInfo info = UniverseInfo.derive(table, null, null, null, table.getDescription(), table.getTitle(), null, false);
        for (String name : column.getAttributeNames()) {
            info.setProperty(name, column.getProperty(name));
        }
        return info;
    }

    public Column getColumn() {
        return this.column;
    }
}
