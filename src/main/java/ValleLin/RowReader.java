package ValleLin;

/**
 * Rows read by position, as QueryResultSet reads them: columns numbered from 0, values as the
 * column holds them or converted to a java.sql.Types type.
 */
public interface RowReader extends Scope {
    boolean next() throws Exception;

    boolean previous() throws Exception;

    /** Moves to a 0-based row; false when there is no such row. */
    boolean moveTo(int row) throws Exception;

    Object getObject(int column) throws Exception;

    Object getObject(int column, int sqlType) throws Exception;
}
