package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an Administration or Reporting table: the QueryEvaluation binding decides what of the
 * statement goes into the request (path, filters, sort), then the table's other:selectPath is
 * read page by page as its other:pagingMode says (pages: page and pagesize; offset: offset and
 * limit; disabled: one request) until a page comes back short.
 */
public class PagedResultFetcher implements Command {
    private final RestSession connection;
    private final Plan plan;
    private final UniverseInfo info;
    private final ItemMap columns;
    private final int pageSize;
    private final ResultBuilder builder;
    private final ConnectionProperties properties;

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
        InfoStorePath request;
        Map<String, String> mirrored = new HashMap<String, String>();
        if (node instanceof SqlQueryBuilder) {
            request = ((SqlQueryBuilder) node).getStatementBuilder();
            mirrored = ((SqlQueryBuilder) node).outputMap;
        } else {
            request = new InfoStorePath();
            request.setPath(QueryBuilder.buildPath(new java.util.ArrayList<ColumnValue>(), new String[] { SqlHelpers.getSelectPath(this.info) },
                true, true, false, false, null));
        }
        long wanted = wantedRows(statement, context, node);
        String mode = StringUtil.normalize(StringUtil.ifEmpty(this.info.getProperty("other:pagingMode"), "disabled"));
        int fetched = 0;
        for (int page = 0; ; page++) {
            InfoStorePath url = this.connection.getPathBuilder().appendPath(request.getPath());
            for (Map.Entry<String, String> p : request.getParameters().entrySet()) {
                url.addQuery(p.getKey(), p.getValue());
            }
            if ("pages".equals(mode)) {
                url.addQuery("page", String.valueOf(page + 1)).addQuery("pagesize", String.valueOf(this.pageSize));
            } else if ("offset".equals(mode)) {
                url.addQuery("offset", String.valueOf(fetched)).addQuery("limit", String.valueOf(this.pageSize));
            }
            JsonNode response = read(url.toString());
            int count = response == null ? 0 : this.builder.addRows(response, this.info, mirrored, this.properties);
            fetched += count;
            if ("disabled".equals(mode) || !("pages".equals(mode) || "offset".equals(mode)) || count < this.pageSize || fetched >= wanted) {
                break;
            }
        }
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
