package ValleLin;

/** The query a paging cursor reads: its id (the key of its iterators), the script's paging mode and its options. */
public class CursorStatement implements ResultStatement {
    private final String id;
    private final String pagingMode;
    private final PagingInfo options;

    public CursorStatement(String id, String pagingMode, PagingInfo options) {
        this.id = id;
        this.pagingMode = pagingMode;
        this.options = options;
    }

    public String getId() {
        return this.id;
    }

    public String getPagingMode() {
        return this.pagingMode;
    }

    @Override
    public PagingInfo getOptions() {
        return this.options;
    }
}
