package ValleLin;

/** The query a paging cursor reads: its id, paging mode and options. */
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
