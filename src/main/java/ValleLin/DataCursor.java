package ValleLin;

/**
 * A result's rows as the result decorators read and give them (SyncColumnResultSet,
 * AppendedColumnResult, TrialRowSet, RowBatchReader): columns numbered from 0, before the first row at
 * first. Every RowCursor is one.
 */
public interface DataCursor {
    boolean next() throws Exception;

    /** Moves back a row, where the result can. */
    default boolean previous() throws Exception {
        return move(-1);
    }

    /** Moves over rows; a result read forward only moves forward. False when there is no row there. */
    default boolean move(int rows) throws Exception {
        boolean on = rows >= 0;
        for (int i = 0; i < rows && on; i++) {
            on = next();
        }
        return on;
    }

    default boolean hasRows() throws Exception {
        return getRowCount() != 0;
    }

    default boolean isNull(int column) throws Exception {
        return getValue(column) == null;
    }

    /** Back before the first row. */
    void reset() throws Exception;

    Column[] getColumns() throws Exception;

    Object getValue(int column) throws Exception;

    /** The value converted to a java.sql.Types type. */
    Object getTypedValue(int column, int sqlType) throws Exception;

    int getColumnCount();

    /** The number of rows, -1 when it is not known. */
    int getRowCount() throws Exception;

    void setListener(ResultListener listener);
}
