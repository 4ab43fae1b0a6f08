package ValleLin;

/** Takes the values of rows as they are read, under an id where they have one. */
public interface RowHandler {
    void accept(Object[] values) throws Exception;

    default void setId(String id) {
    }
}
