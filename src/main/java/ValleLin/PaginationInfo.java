package ValleLin;

/**
 * Contains information about paging type and state
 */
public class PaginationInfo {
    /**
     * Only TYPE_OFFSET exposes offset, limit, total rows and hasMore. Every other type, cursor
     * included, makes those getters throw.
     */
    public static int TYPE_OFFSET = 0;
    public static int TYPE_CURSOR = 1;

    private int rowOffset;
    private int rowLimit;
    private int pageIndex;
    private int paginationType;
    private int totalRows;
    private boolean hasMore;
    private boolean complete;

    /** The state after a page: its first row, size and index, the rows in all (-1: not known), whether more follow. */
    public PaginationInfo(int paginationType, int rowOffset, int rowLimit, int pageIndex, int totalRows, boolean hasMore) {
        this.paginationType = paginationType;
        this.rowOffset = rowOffset;
        this.rowLimit = rowLimit;
        this.pageIndex = pageIndex;
        this.totalRows = totalRows;
        this.hasMore = hasMore;
        // complete is fixed here as the inverse of hasMore. Unlike hasMore(), it can be read for
        // every pagination type.
        this.complete = !hasMore;
    }

    /**
     * Offset of first row
     *
     * @return offset
     * @throws ConnectorException if offset is not supported by paging type
     */
    public int getRowOffset() throws ConnectorException {
        if (paginationType != TYPE_OFFSET) {
            throw ErrorFactory.create(ErrorCategory.CORE, "Feature not implemented for this pagination type!");
        }

        return rowOffset;
    }

    /**
     * Number of rows on one page
     *
     * @return number of rows on one page
     * @throws ConnectorException if row limit is not supported by paging type
     */
    public int getRowLimit() throws ConnectorException {
        if (paginationType != TYPE_OFFSET) {
            throw ErrorFactory.create(ErrorCategory.CORE, "Feature not implemented for this pagination type!");
        }

        return rowLimit;
    }

    /**
     * Total number of rows
     *
     * @return Total number of rows
     * @throws ConnectorException if total rows is not supported by paging type
     */
    public int getTotalRows() throws ConnectorException {
        if (paginationType != TYPE_OFFSET) {
            throw ErrorFactory.create(ErrorCategory.CORE, "Feature not implemented for this pagination type!");
        }

        // This may be -1 when the total is not known, so check it before using it as a count.
        return totalRows;
    }

    /**
     * True if paging is complete, otherwise false
     *
     * @return True if paging is complete, otherwise false
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Type of pagination
     *
     * @return Type of pagination
     */
    public int getPaginationType() {
        // Check this against TYPE_OFFSET before calling the getters that throw.
        return paginationType;
    }

    /**
     * True if there are more rows, otherwise false
     *
     * @return True if there are more rows, otherwise false
     * @throws ConnectorException if "hasMore" is not supported by paging type
     */
    public boolean hasMore() throws ConnectorException {
        if (paginationType != TYPE_OFFSET) {
            throw ErrorFactory.create(ErrorCategory.CORE, "Feature not implemented for this pagination type!");
        }

        return hasMore;
    }

    /**
     * Internal index of current page
     *
     * @return Internal index of current page
     */
    public int getPageIndex() {
        // Readable for every pagination type, unlike offset and limit.
        return pageIndex;
    }
}
