package ValleLin;

/**
 * A result's rows as the JDBC result set reads them: before the first row at first, columns
 * numbered from 0.
 */
public interface RowCursor {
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
}
