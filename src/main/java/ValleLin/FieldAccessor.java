package ValleLin;

import java.time.ZoneId;

/**
 * Reads a column of the reader by its index, typed as the column says: text becomes a number,
 * a truth value or a timestamp (read with the given date formats first).
 */
public class FieldAccessor implements ColumnAccessor {
    private final Column column;
    private final String[] dateFormats;
    private final ZoneId zone;
    private int position = -1;

    public FieldAccessor(Column column, String[] dateFormats, ZoneId zone) {
        this.column = column;
        this.dateFormats = dateFormats;
        this.zone = zone;
    }

    public FieldInfo getField(DataAccessor data) {
        return FieldInfo.of(this.column);
    }

    @Override
    public FieldInfo getSource(DataAccessor data) {
        return getField(data);
    }

    @Override
    public Object getValue(DataAccessor data, RowReader reader) throws Exception {
        Object v = reader.getObject(position(reader));
        return v instanceof String ? RowEvaluator.typed((String) v, this.column, this.dateFormats, this.zone) : v;
    }

    /** Where the column stands among the reader's columns (found once), else its index. */
    private int position(RowReader reader) throws Exception {
        if (this.position < 0) {
            Column[] columns = reader.getColumns();
            this.position = this.column.getIndex();
            for (int i = 0; columns != null && i < columns.length; i++) {
                if (columns[i] == this.column) {
                    this.position = i;
                }
            }
        }
        return this.position;
    }

    @Override
    public ValueTypeInfo getTypeInfo(DataAccessor data) {
        return ValueTypeInfo.of(this.column);
    }
}
