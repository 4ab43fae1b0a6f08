package ValleLin;

/** A row a batch reader hands out to be filled, under an id. */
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
