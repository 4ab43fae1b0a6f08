package ValleLin;

/** A statement that yields rows, read with its options (the threads that fetch its pages). */
public interface ResultStatement {
    /** A statement says no more than that it is read one page at a time. */
    default PagingInfo getOptions() {
        return new PagingInfo(PagingInfo.SERIAL, 1, false);
    }
}
