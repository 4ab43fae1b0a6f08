package ValleLin;

/**
 * A source of rows as the engine's cursors read it: its columns, and a current row that
 * moveNext advances to (before the first row at first). Not the result row set that
 * AppendedColumnResult and TrialRowSet decorate: that one has other members under the
 * same name in their files.
 */
public interface Scope {
    Column[] getColumns() throws Exception;

    int getColumnCount();

    /** Moves to the next row; false when there is none. */
    boolean moveNext() throws Exception;

    /** Whether there is a current row. */
    boolean hasCurrent() throws Exception;

    void close() throws Exception;
}
