package ValleLin;

/** Moving a cursor as a JDBC result set does: to a row by number, and where it stands. */
public interface CursorControl {
    /** The 0-based index of the current row, -1 before the first. */
    int getPosition() throws Exception;

    /** Moves to a 1-based row; false when there is no such row. */
    boolean absolute(int position) throws Exception;

    int getFetchSize() throws Exception;

    void setFetchSize(int size) throws Exception;

    /** The 1-based number of the current row, 0 when there is none. */
    int getRowNumber() throws Exception;

    boolean isFirst() throws Exception;

    boolean isLast() throws Exception;

    boolean isBeforeFirst();
}
