package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads an Administration or Reporting table: the QueryEvaluation binding decides what of the
 * statement goes into the request (path, filters, sort), then the table's other:selectPath is
 * read page by page as its other:pagingMode says (pages: page and pagesize; offset: offset and
 * limit; disabled: one request) until a page comes back short, or LIMIT has its rows. The pages
 * come through a ParallelPagingCursor, which asks for the next page while this one is read.
 */
public class PagedResultFetcher implements Command, CursorContext {
    private final RestSession connection;
    private final Plan plan;
    private final UniverseInfo info;
    private final ItemMap columns;
    private final int pageSize;
    private final ResultBuilder builder;
    private final ConnectionProperties properties;
    private InfoStorePath request;
    private Map<String, String> mirrored = new HashMap<String, String>();

    /** The SQL text and its parameters are the plan's statement's, already bound into it. */
    public PagedResultFetcher(RestSession connection, Plan plan, UniverseInfo info, ItemMap columns, int pageSize, String sql,
            List<Object> parameters, ResultBuilder builder, ConnectionProperties properties) {
        this.connection = connection;
        this.plan = plan;
        this.info = info;
        this.columns = columns;
        this.pageSize = Math.max(1, pageSize);
        this.builder = builder;
        this.properties = properties;
    }

    @Override
    public void run() throws Exception {
        SelectStatement statement = ((PlanBuilder) this.plan).getStatement();
        QueryContext context = new QueryContext(statement);
        BaseDataProvider provider = (BaseDataProvider) this.properties.getConnection().newBinding(BindingKey.QueryEvaluation);
        ResolvedNode node = provider.resolve(this.properties.getConnection(), this.columns, statement, context);
        if (node instanceof SqlQueryBuilder) {
            this.request = ((SqlQueryBuilder) node).getRequest();
            this.mirrored = ((SqlQueryBuilder) node).outputMap;
        } else {
            this.request = new InfoStorePath();
            this.request.setPath(QueryBuilder.buildPath(new java.util.ArrayList<ColumnValue>(), new String[] { ServiceOptions.getSelectPath(this.info) },
                true, true, false, false, null));
        }
        long wanted = wantedRows(statement, context, node);
        ConnectionHandle handle = this.properties.getConnection();
        CursorStatement query = new CursorStatement(StringUtil.newGuid(), StringUtil.normalize(ServiceOptions.getPagingMode(this.info)),
            new PagingInfo(PagingInfo.SERIAL, new CursorOptions(handle).getDefaultThreadCount(), false));
        this.properties.setObject("statement", query);
        ParallelPagingCursor pages = new ParallelPagingCursor(this, handle, this.properties, new Hashtable<String, String>(), new CursorOptions(handle),
            query, this, 0);
        long fetched = 0;
        try {
            do {
                for (Item row : (List<Item>) pages.current()) {
                    ResultRow record = row.getRecord();
                    for (String name : record.keys()) {
                        this.properties.set(name, record.get(name));
                    }
                    this.properties.commitRow();
                    fetched++;
                }
            } while (fetched < wanted && pages.advance());
        } finally {
            pages.close();
        }
    }

    @Override
    public PageRequest createRequest(StateStore state, ConnectionProperties parameters, CursorStatement query, Hashtable params,
            ResponseListener listener) {
        return new PageRequest(state, parameters, query, listener) {
            @Override
            protected List<ResultRow> fetch(String[] next) throws Exception {
                return readPage(query.getPagingMode(), (String) params.get("rows@next"), next);
            }
        };
    }

    @Override
    public OperationExecutor getOperationExecutor() {
        return new OperationExecutor(this.properties.getConnection(), null);
    }

    /**
     * One page: its token is the page's number (pages) or its first row (offset), none for the first.
     * next[0] gets the next page's token when this page came back full.
     */
    private List<ResultRow> readPage(String mode, String token, String[] next) throws ConnectorException {
        InfoStorePath url = this.connection.getPathBuilder().appendPath(this.request.getPath());
        for (Map.Entry<String, String> p : this.request.getParameters().entrySet()) {
            url.addQuery(p.getKey(), p.getValue());
        }
        boolean pages = "pages".equals(mode);
        int position = token == null ? (pages ? 1 : 0) : Integer.parseInt(token);
        if (pages) {
            url.addQuery("page", String.valueOf(position)).addQuery("pagesize", String.valueOf(this.pageSize));
        } else if ("offset".equals(mode)) {
            url.addQuery("offset", String.valueOf(position)).addQuery("limit", String.valueOf(this.pageSize));
        }
        JsonNode response = read(url.toString());
        ConnectionProperties page = new ConnectionProperties(this.properties.getConnection());
        int count = response == null ? 0 : this.builder.addRows(response, this.info, this.mirrored, page);
        if (PagingModes.isOffsetPaging(mode)) {
            PaginationInfo state = new PaginationInfo(PaginationInfo.TYPE_OFFSET, pages ? (position - 1) * this.pageSize : position, this.pageSize,
                pages ? position : position / this.pageSize + 1, -1, count >= this.pageSize);
            if (state.hasMore()) {
                next[0] = String.valueOf(pages ? state.getPageIndex() + 1 : state.getRowOffset() + state.getRowLimit());
            }
        }
        return page.getRows();
    }

    /** The rows enough for LIMIT and OFFSET when the request carries WHERE and ORDER BY whole; else all. */
    private static long wantedRows(SelectStatement statement, QueryContext context, ResolvedNode node) throws ConnectorException {
        if (statement.getLimit() == null || context.isLocal(Clause.Where) || !(node instanceof SqlBuilderBase)
                || !((SqlBuilderBase) node).isConditionApplied() || !((SqlBuilderBase) node).isOrderByApplied() || !statement.getGroupBy().isEmpty() || statement.isDistinct()
                || statement.getColumns().stream().anyMatch(p -> p instanceof CalculationPredicate)) {
            return Long.MAX_VALUE;
        }
        Object limit = ((LiteralColumn) statement.getLimit()).getValue();
        Object offset = statement.getOffset() == null ? 0 : ((LiteralColumn) statement.getOffset()).getValue();
        try {
            return Long.parseLong(String.valueOf(limit)) + Long.parseLong(String.valueOf(offset));
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /** One page of the table's JSON. */
    private JsonNode read(String url) throws ConnectorException {
        ResponseBuffer body = new ResponseBuffer();
        this.connection.sendRequest("GET", this.connection.createJsonRequest(url, null, body));
        return JsonRequestOptions.parseJson(body.getContent().toString().trim());
    }
}
