/*
 * Query command that sends a query to a REST session and pulls its rows one page at a time. start
 * seeds the page size and the marker, buildQuery attaches the parsed table info before the base
 * build, and readPage decides whether a page is needed and streams it back into this object as
 * response handler. adjustRow fills empty system-report columns, and afterRow records the offset
 * of the next page. The query id, row count and column index are cached per session in a
 * QueryStore under a static lock and reused while the logon token is unchanged.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the result of a BI query page by page.
 */
public class PaginatedQuery extends AbstractQuery implements Command {

    /**
     * The lock is static, so it is shared by every instance. Only one thread at a time can check
     * the per-session details cache and fill it, which keeps two readers from both executing the
     * same query.
     */
    private static final Object LOCK = new Object();

    private final RestSession service;
    private final ConnectionProperties session;
    private final String sql;
    private final ConnectionHandle config;
    private final int pageSize;

    private boolean addFolderPrefix = false;
    private boolean sysReport = false;
    private QueryDetails queryDetails;
    private Hashtable<String, String> itemIdMap;
    private Hashtable<String, String> hierarchyMap;

    /**
     * This is cleared once the remaining rows fit in the current page; afterRow then stops setting
     * a next marker, which ends paging.
     */
    private boolean continuePaging = true;

    public PaginatedQuery(RestSession service, ConnectionHandle config, ConnectionProperties session, String sql, int pageSize) {
        this.config = config;
        this.session = session;
        this.service = service;
        this.sql = sql;
        this.pageSize = pageSize;
    }

    @Override
    public void run() throws ConnectorException {
        execute(this.session);
    }

    @Override
    public void start(ConnectionProperties properties) throws ConnectorException {
        super.start(properties);
        this.sqlOrMarker = sql;
        // Both the current page size and the maximum start at the constructor's pageSize;
        // needsNextPage may later shrink pageRows for the last page.
        this.pageRows = this.maxPageSize = this.pageSize;
    }

    @Override
    public void readStatement(ConnectionProperties properties) throws ConnectorException {
        super.readStatement(properties);
    }

    @Override
    public void buildQuery() throws ConnectorException {
        // The table info must reach the builder before super.buildQuery runs, because the base
        // build uses that builder.
        tableInfo = QueryBuilder.parseTable(session, tableName, true);
        queryBuilder.setUniverseInfo(tableInfo);
        super.buildQuery();
    }

    @Override
    public void createQueryBuilder() {
        queryBuilder = new BiQueryBuilder(this.config);
    }

    @Override
    public void readPage() throws ConnectorException {
        // Both options are read again on every page. sysReport has to be set before
        // getQueryDetails, because that method uses it to decide whether to load the column index.
        this.addFolderPrefix = StringUtil.toBoolean(this.config.getOption("AddFolderPrefix"), false);
        this.sysReport = StringUtil.toBoolean(tableInfo.getProperty("other:sysreport"), false);
        this.queryDetails = this.getQueryDetails();

        // A column index exists only for system reports. Without one, both maps keep their
        // previous values, which are null at first.
        ColumnIndex columnIndex = this.queryDetails.columnIndex;
        if (columnIndex != null) {
            this.itemIdMap = columnIndex.getPropertiesByItemId();
            this.hierarchyMap = columnIndex.getPropertiesByLabel();
        }

        try {
            // When no further page is needed, no request is sent for this call.
            if (this.needsNextPage()) {
                // fetchRowCount may have replaced the session's OpSettings with text options while
                // the details were loaded, so the page settings are restored here before the data
                // request.
                session.setObject("OpSettings", opSettings);
                DefaultRequestSource options = new DefaultRequestSource();
                // the engine selects the statement's columns from the rows, and filters them by what the query does not carry
                QueryContext context = (QueryContext) session.getObject("QueryContext");
                if (context != null) {
                    context.setLocal(Clause.Where, !this.queryBuilder.isPushedDown(Clause.Where));
                }
                // Passing this as the handler, with returnResults false, makes executeRequest
                // stream the rows into this reader and return null.
                this.service.executeRequest(options, session, this.pageRequest, this, false);
            }
        } catch (ConnectorException e) {
            // The error message is classified by its prefix: the end-of-pagination code is logged
            // at level 3 and swallowed; other messages starting with WSR, IES or WIS are rethrown
            // wrapped with a generic hint; anything else is rethrown unchanged.
            String message = StringUtil.getMessage(e);
            // WSR 05001 marks the end of pagination
            if (StringUtil.startsWith(message, "WSR 05001", true)) {
                logger.log(3, LogCategory.HTTP, "Ignore exception, end of pagination.");
                logger.log(3, LogCategory.HTTP, e);
            } else if (StringUtil.startsWith(message, "WSR", false) || StringUtil.startsWith(message, "IES", false) || StringUtil.startsWith(message, "WIS", false)) {
                throw ExceptionFactory.rethrowable(e, ErrorBuilders.create("{0}\n\rGeneric SAP BO BI Error. Please obtain the SAP error code and do a search on SAP Help Portal: https://help.sap.com/viewer/index", StringUtil.getMessage(e)).build());
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns whether a page must be requested and fixes its size. For example, with 250 rows, a
     * page size of 100 and offset 0, the first call has no marker, sets pageStart to "0" and keeps
     * 100 rows. With marker "200", 250 minus (200 minus 0) leaves 50, so pageRows becomes 50 and
     * paging stops.
     */
    private boolean needsNextPage() throws ConnectorException {
        int maxRows = this.queryDetails.rowCount;
        int offset = Math.max(this.statementContext.getWindow().getOffset(), 0);

        // A count of zero sends no request at all and also skips preparePage.
        if (maxRows == 0) {
            return false;
        }

        boolean needMoreRows = true;

        // An empty marker means this is the first page, which starts at the window offset; a
        // negative offset is raised to 0 above.
        if (StringUtil.isNullOrEmpty(this.sqlOrMarker)) {
            this.pageStart = offset + "";
            // A negative row count sets no cap, so the page keeps its full size.
            if (maxRows > 0 && maxRows <= this.maxPageSize) {
                this.pageRows = maxRows;
                continuePaging = false;
            }
            needMoreRows = !callerPages;
        } else {
            if (maxRows > 0) {

                // How the marker is parsed depends on callerPages; in the other case a marker that
                // is not numeric falls back to pageStart, and then to 0.
                int count = callerPages ? ValueParser.readInt(this.sqlOrMarker, new int[1]) : StringUtil.toInt(this.sqlOrMarker, StringUtil.toInt(this.pageStart, 0));
                // rows left before the row limit is reached
                maxRows -= count - offset;
                // The limit has already been reached, so the page is not fetched, although
                // preparePage still runs.
                if (maxRows <= 0) {
                    needMoreRows = false;
                } else if (maxRows <= this.pageRows) {
                    this.pageRows = maxRows;
                    continuePaging = false;
                }
            }
        }

        // This runs for every non-zero count, whether or not a page will be requested.
        super.preparePage();

        return needMoreRows;
    }

    /**
     * The page URL uses the OData $skip and $top parameters, filled from pageStart and pageRows,
     * against the query's flow. Rows are then read from each entry's properties in the XML feed
     * response.
     */
    @Override
    public void buildPageRequest() throws ConnectorException {
        // build normal data retrieval query url
        this.pageUrl = this.service.getPathBuilder().appendPath("sl/v1/queries").appendPath(new String[]{this.queryDetails.queryId}).appendPath("data.svc/Flows0")
                .addQuery("$skip", this.pageStart).addQuery("$top", StringUtil.valueOf(this.pageRows)).toString();
        this.pageRequest = this.service.createRequest(this.pageUrl, "get", null);
        this.rowsPath = "/feed/entry/content/properties";
    }

    //adjust the row column values
    @Override
    public void adjustRow(ResultRow row) throws ConnectorException {

        // only for system reports: fill empty column values from the item id or hierarchy mappings
        if (this.sysReport) {

            //process all columns names
            for (Column column : ((BiQueryBuilder) this.queryBuilder).getSelectedColumns()) {

                // Columns without this attribute give a null itemId, and the item-id map lookup
                // for it then decides the branch.
                String itemId = column.attribute("other:itemid");
                String colName = column.columnName();

                // With AddFolderPrefix on and a hierarchy set, the hierarchy and one separator
                // character are dropped. For example, hierarchy "Sales" with column "Sales/Region"
                // gives "Region".
                String colNameWithoutHierarchy = this.addFolderPrefix && !StringUtil.isNullOrEmpty(column.attribute("hierarchy")) ? colName.substring(column.attribute("hierarchy").length() + 1) : colName;

                // Only empty values are patched; a value that is already present is never
                // overwritten.
                boolean needPatch = StringUtil.isNullOrEmpty(row.get(column.columnName()));

                // replace the IDs with their labels
                if (needPatch && (this.itemIdMap != null) && itemIdMap.containsKey(itemId)) {
                    // The item-id mapping takes precedence over the label mapping; the value is
                    // copied from the row column that the map names.
                    row.put(colName, row.get(itemIdMap.get(itemId)));
                } else if (needPatch && (this.hierarchyMap != null) && hierarchyMap.containsKey(colNameWithoutHierarchy)) {
                    row.put(colName, row.get(hierarchyMap.get(colNameWithoutHierarchy)));
                }

            }
        }
    }

    // records the offset of the next page
    @Override
    public void afterRow(ResultRow row) throws ConnectorException {
        // This runs only on the first row of a page while paging continues. For example, pageStart
        // "200" with 100 rows stores the next marker "300".
        if (this.rowNumber == 1 && continuePaging) {
            this.nextMarker.set(StringUtil.toInt(pageStart, 0) + this.pageRows + "");
        }
    }

    /**
     * Returns query details from the store or fetches them for the current query. Only one thread at a time runs this.
     * @return current query details
     * @throws ConnectorException in case of error
     */

    private QueryDetails getQueryDetails() throws ConnectorException {

        synchronized (LOCK) {

            QueryStore queryStore = QueryStore.of(this.session);
            QueryDetails details = (QueryDetails) queryStore.get("QueryDetails");

            // Cached details are reused only while their logon token equals the current one; a
            // different token forces the query to run again.
            if ((details != null) && details.logonToken.equals(this.service.tokenHandler.getLogonToken())) {
                return details;
            }

            // The query is built here only if it has not been built already, because executeQuery
            // needs the built query.
            if (queryBuilder != null && queryBuilder.getBuiltQuery() == null) {
                queryBuilder.build();
            }

            String queryId = this.executeQuery();
            int rowCount = this.fetchRowCount(queryId);

            ColumnIndex columnIndex = null;
            // This reads the sysReport value that readPage set before calling this method.
            if (sysReport) {
                ArrayList<ColumnIndex> columnIndexes = UniverseLoader.fetchQueryItems(service, queryId, config, session);

                if( columnIndexes.size() > 1 ) {
                    throw ErrorBuilders.error("The executed query creates more than one query flow. " +
                            "You can use the CreateSchema Stored Procedure which will create a separate schema for each query flow. " +
                            "Please refer to SAP BusinessObjects documentation on how to provide non ambiguous queries or contact our support team.");
                }

                columnIndex = columnIndexes.get(0);

            }

            details = new QueryDetails(queryId, rowCount, columnIndex, service.tokenHandler.getLogonToken());
            // The details are stored under a fixed key, so each query store holds one set of
            // details, which the next token change replaces.
            queryStore.put("QueryDetails", details);

            return details;
        }
    }

    private String executeQuery() throws ConnectorException {
        ResultRow[] rows = this.session.fetch(new QueryFlowRequest(this.service, (BiQueryBuilder) this.queryBuilder), null);
        // The query id is taken from the "id" of the first returned row. No rows, or no id, raises
        // a query-failed error.
        String queryId = rows.length == 0 ? null : rows[0].get("id");

        if (queryId == null) {
            throw ErrorBuilders.error("The query execution failed.");
        }
        return queryId;
    }

    private int fetchRowCount(String queryId) throws ConnectorException {

        // A positive max row count from the window is used as is, with no server call; for
        // example, 50 yields 50. Otherwise the count endpoint is asked.
        int rowCount = this.statementContext.getWindow().getMaxRows();

        if (rowCount <= 0) {
            final String requestUrl = this.service.getPathBuilder().appendPath("sl/v1/queries").appendPath(new String[]{queryId}).appendPath("data.svc/Flows0/$count")
                    .toString();
            final ResultRow oDataRequest = this.service.createRequest(requestUrl, "get", null);

            final TextBodyOptions textOptions = new TextBodyOptions();
            // The session OpSettings are swapped for text options so that the plain count body is
            // read as text; readPage puts the page settings back later.
            textOptions.applyTo(oDataRequest, this.session.getObject("OpSettings"));
            textOptions.setContentType("application/text");
            this.session.setObject("OpSettings", textOptions);

            oDataRequest.put("__httpTestFileIsByteData", "true");

            RequestSource options = new DefaultRequestSource();
            ResultRow[] rows = this.service.executeRequest(options, this.session, oDataRequest, null, true);
            // A response that is not numeric yields 0, which makes needsNextPage skip every page.
            rowCount = StringUtil.toInt(rows[0].get("response"), 0);
        }
        return rowCount;
    }

}
