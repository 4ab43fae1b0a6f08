package ValleLin;

/** Reads a result's rows in batches and hands each row's values to its handlers. */
public interface BatchReader {
    int getBatchSize() throws Exception;

    /** Reads the next batch; false when there were no rows left. */
    boolean fetchNext() throws Exception;

    Object getValue(int column) throws Exception;

    Object getCell(int row, int column) throws Exception;

    QueryRule getRule();

    /** A row to fill, under an id. */
    RowHandler acquireRow(String id) throws Exception;

    void addHandler(RowHandler handler);
}
