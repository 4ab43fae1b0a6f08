package ValleLin;

/** A row that a batch reader hands out to be filled: the values it was given, under its id. */
public class BatchRow implements RowHandler {
    private String id;
    private Object[] values;

    /** A row of the reader's batches. */
    public BatchRow(BatchReader reader) {
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void accept(Object[] values) {
        this.values = values;
    }
}
