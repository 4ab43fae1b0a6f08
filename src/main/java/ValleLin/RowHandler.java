package ValleLin;

/** Takes the values of rows as they are read (RowBatchReader's handlers, a RowIterator's), under an id where the rows have one. */
public interface RowHandler {
    void accept(Object[] values) throws Exception;

    /** A handler that keeps no id ignores it. */
    default void setId(String id) {
    }
}
