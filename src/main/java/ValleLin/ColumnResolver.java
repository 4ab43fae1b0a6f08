package ValleLin;

/**
 * Finds the description of a select-list item among a result's columns: by label, then by
 * name, without regard to case; with a table given, among that table's columns.
 */
public class ColumnResolver {
    private final Column[] columns;

    public ColumnResolver(Column[] columns) {
        this.columns = columns;
    }

    public Column resolve(Aggregate table, Predicate item) {
        Column byName = null;
        for (Column c : this.columns) {
            if (table != null && c.getTableName() != null && !c.getTableName().equalsIgnoreCase(table.getName())) {
                continue;
            }
            if (StringUtil.equalsIgnoreCase(c.getColumnLabel(), item.getAlias())) {
                return c;
            }
            if (byName == null && StringUtil.equalsIgnoreCase(c.getColumnName(), item.getColumnName())) {
                byName = c;
            }
        }
        return byName;
    }
}
