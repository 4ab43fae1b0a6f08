package ValleLin;

/** A result's rows as the decorators read and give them: columns from 0, before the first row at first. */
public interface DataCursor {
    boolean next() throws Exception;

    default boolean previous() throws Exception {
        return move(-1);
    }

    /** Moves over rows; by default forward only. */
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

    void reset() throws Exception;

    Column[] getColumns() throws Exception;

    Object getValue(int column) throws Exception;

    Object getTypedValue(int column, int sqlType) throws Exception;

    int getColumnCount();

    /** The number of rows, -1 when it is not known. */
    int getRowCount() throws Exception;

    void setListener(ResultListener listener);
}
