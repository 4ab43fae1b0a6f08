package ValleLin;

/** A statement that yields rows, with its paging options. */
public interface ResultStatement {
    default PagingInfo getOptions() {
        return new PagingInfo(PagingInfo.SERIAL, 1, false);
    }
}
