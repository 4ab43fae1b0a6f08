package ValleLin;

/** A cursor over items (advance, current) or over several results (nextResultSet); each kind moves one way. */
public interface Cursor {
    default boolean advance() throws Exception {
        return false;
    }

    default Object current() throws Exception {
        return null;
    }

    default boolean nextResultSet() throws Exception {
        return false;
    }

    default boolean isResultSet() {
        return true;
    }
}
