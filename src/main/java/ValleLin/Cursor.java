package ValleLin;

/**
 * A cursor over items (advance, then current) that may hold several results one after another
 * (nextResultSet): an Iterator's items (IteratorCursor), a query's pages (PagingCursor), the results
 * of a response (SchemaStatementCursor, LobDelegate). A cursor that moves one way only has one of
 * the other.
 */
public interface Cursor {
    /** Moves to the next item; false when there is none. */
    default boolean advance() throws Exception {
        return false;
    }

    /** The item the cursor is on. */
    default Object current() throws Exception {
        return null;
    }

    /** Moves to the next result; false when there is none. */
    default boolean nextResultSet() throws Exception {
        return false;
    }

    /** Whether the current result is rows. */
    default boolean isResultSet() {
        return true;
    }
}
