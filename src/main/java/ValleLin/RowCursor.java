package ValleLin;

/**
 * A result's rows as the JDBC result set reads them: before the first row at first, columns
 * numbered from 0. It is a DataCursor, for the decorators that change a result's rows.
 */
public interface RowCursor extends DataCursor {
    boolean next() throws Exception;

    boolean previous() throws Exception;

    /** Moves to a 0-based row; false when there is no such row. */
    boolean moveTo(int row) throws Exception;

    /** The 0-based index of the current row, -1 before the first. */
    int getRowIndex();

    Column[] getColumns() throws Exception;

    /** The value as the column holds it. */
    Object getValue(int column) throws Exception;

    /** The value converted to a java.sql.Types type. */
    Object getValueAt(int column, int sqlType) throws Exception;

    void close() throws Exception;

    @Override
    default boolean move(int rows) throws Exception {
        return moveTo(getRowIndex() + rows);
    }

    @Override
    default void reset() throws Exception {
        moveTo(-1);
    }

    @Override
    default Object getTypedValue(int column, int sqlType) throws Exception {
        return getValueAt(column, sqlType);
    }

    @Override
    default int getColumnCount() {
        try {
            Column[] columns = getColumns();
            return columns == null ? 0 : columns.length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    default int getRowCount() throws Exception {
        return -1;
    }

    /** A cursor of the engine tells no listener. */
    @Override
    default void setListener(ResultListener listener) {
    }
}
