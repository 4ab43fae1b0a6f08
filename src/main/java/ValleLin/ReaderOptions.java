package ValleLin;

/** What a batch reader falls back to: the rows of a batch when the result asks none. */
public class ReaderOptions {
    private final int defaultBatchSize;

    public ReaderOptions(int defaultBatchSize) {
        this.defaultBatchSize = defaultBatchSize;
    }

    public int getDefaultBatchSize() {
        return this.defaultBatchSize;
    }
}
