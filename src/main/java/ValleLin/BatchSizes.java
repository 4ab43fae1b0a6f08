package ValleLin;

/** The rows a result asks to be read at a time (its fetch size), 0 when it asks none. */
public final class BatchSizes {
    private BatchSizes() {
    }

    public static int getFetchSize(DataCursor source) throws Exception {
        return source instanceof CursorControl ? ((CursorControl) source).getFetchSize() : 0;
    }
}
