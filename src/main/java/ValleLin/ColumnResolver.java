package ValleLin;

import java.util.List;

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

    /** The columns that schema rows describe (ColumnName, DataType: java.sql.Types, Length). */
    public static Column[] resolve(ResultContext context, String schema, List<Row> rows) {
        Column[] columns = new Column[rows.size()];
        for (int i = 0; i < columns.length; i++) {
            Row r = rows.get(i);
            int length = StringUtil.toInt(r.getAttribute("Length"), 0);
            columns[i] = new ColumnInfo(i, context.getCatalog(), schema, null, r.getAttribute("ColumnName"),
                StringUtil.toInt(r.getAttribute("DataType"), java.sql.Types.VARCHAR), java.sql.ResultSetMetaData.columnNullable, length, 0, length, false, false, false, true, false,
                false, false, null, null, null);
        }
        return columns;
    }
}
