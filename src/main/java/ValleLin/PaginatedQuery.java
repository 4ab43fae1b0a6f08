package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the result of a BI query page by page.
 */
public class PaginatedQuery extends AbstractQuery implements Command {

    private static final Object lock = new Object();

    private final RestSession service;
    private final ConnectionProperties session;
    private final String queryName;
    private final ConnectionHandle config;
    private final int pageSize;

    private boolean addFolderPrefix = false;
    private boolean sysReport = false;
    private QueryDetails queryDetails;
    private Hashtable<String, String> itemIdMap;
    private Hashtable<String, String> hierarchyMap;

    private boolean continuePaging = true;

    public PaginatedQuery(RestSession service, ConnectionHandle config, ConnectionProperties options, String queryNameOrConfig, int pageSize) {
        this.config = config;
        this.session = options;
        this.service = service;
        this.queryName = queryNameOrConfig;
        this.pageSize = pageSize;
    }

    @Override
    public void a() throws FunctionException {
        a(this.session);
    }

    @Override
    public void c(ConnectionProperties properties) throws FunctionException {
        super.c(properties);
        this.D = queryName;
        this.G = this.H = this.pageSize;
    }

    @Override
    public void b(ConnectionProperties properties) throws FunctionException {
        super.b(properties);
    }

    @Override
    public void b() throws FunctionException {
        q = ConfigReader.a(session, o, true);
        u.a(q);
        super.b();
    }

    @Override
    public void d() {
        u = new BiQueryBuilder(this.config);
    }

    @Override
    public void e() throws FunctionException {
        this.addFolderPrefix = SettingsUtil.c(this.config.a("AddFolderPrefix"), false);
        this.sysReport = SettingsUtil.c(q.a("other:sysreport"), false);
        this.queryDetails = this.getQueryDetails();

        ColumnIndex columnIndex = this.queryDetails.c;
        if (columnIndex != null) {
            this.itemIdMap = columnIndex.b();
            this.hierarchyMap = columnIndex.c();
        }

        try {
            if (this.needsNextPage()) {
                session.a("OpSettings", m);
                DefaultRequestSource options = new DefaultRequestSource();
                options.a(ColumnSelection.class, StatementTuple.Item.SELECT);
                options.a(FilterSelection.class, StatementTuple.Item.SELECT);

                options.e("select");
                this.service.executeRequest(options, session, this.l, this, false);
            }
        } catch (FunctionException e) {
            String msgLine = SettingsUtil.a(e);
            // WSR 05001 marks the end of pagination
            if (SettingsUtil.g(msgLine, "WSR 05001", true)) {
                z.a(3, LogCategory.ak, "Ignore exception, end of pagination.");
                z.a(3, LogCategory.ak, e);
            } else if (SettingsUtil.g(msgLine, "WSR", false) || SettingsUtil.g(msgLine, "IES", false) || SettingsUtil.g(msgLine, "WIS", false)) {
                throw ExceptionFactory.c(e, ExceptionFactory2.b("{0}\n\rGeneric SAP BO BI Error. Please obtain the SAP error code and do a search on SAP Help Portal: https://help.sap.com/viewer/index", SettingsUtil.a(e)));
            } else {
                throw e;
            }
        }
    }

    private boolean needsNextPage() throws FunctionException {
        int maxRows = this.queryDetails.b;
        int offset = Math.max(this.k.g().l(), 0);

        if (maxRows == 0) {
            return false;
        }

        boolean needMoreRows = true;

        if (SettingsUtil.I(this.D)) {
            this.I = offset + "";
            if (maxRows > 0 && maxRows <= this.H) {
                this.G = maxRows;
                continuePaging = false;
            }
            needMoreRows = !E;
        } else {
            if (maxRows > 0) {

                int count = E ? ValueParser.a(this.D, new int[1]) : SettingsUtil.a(this.D, SettingsUtil.a(this.I, 0));
                // rows left before the row limit is reached
                maxRows -= count - offset;
                if (maxRows <= 0) {
                    needMoreRows = false;
                } else if (maxRows <= this.G) {
                    this.G = maxRows;
                    continuePaging = false;
                }
            }
        }

        super.f();

        return needMoreRows;
    }

    @Override
    public void g() throws FunctionException {
        // build normal data retrieval query url
        this.r = this.service.getPathBuilder().d("sl/v1/queries").a(new String[]{this.queryDetails.a}).d("data.svc/Flows0")
                .a("$skip", this.I).a("$top", SettingsUtil.c(this.G)).toString();
        this.l = this.service.createRequest(this.r, "get", (String) null);
        this.t = "/feed/entry/content/properties";
    }

    //adjust the row column values
    @Override
    public void c(ProtocolRequest request) throws FunctionException {

        // only for system reports: fill empty column values from the item id or hierarchy mappings
        if (this.sysReport) {

            //process all columns names
            for (ColumnInfo mc : ((BiQueryBuilder) this.u).getSelectedColumns()) {

                String itemId = mc.a("other:itemid");
                String colName = mc.g();

                String colNameWithoutHierarchy = this.addFolderPrefix ? colName.substring(mc.a("hierarchy").length() + 1) : colName;

                boolean needPatch = SettingsUtil.I(request.a(mc.g()));

                // replace the IDs with their labels
                if (needPatch && (this.itemIdMap != null) && itemIdMap.containsKey(itemId)) {
                    request.a(colName, request.a(itemIdMap.get(itemId)));
                } else if (needPatch && (this.hierarchyMap != null) && hierarchyMap.containsKey(colNameWithoutHierarchy)) {
                    request.a(colName, request.a(hierarchyMap.get(colNameWithoutHierarchy)));
                }

            }
        }
    }

    // records the offset of the next page
    @Override
    public void b(ProtocolRequest request) throws FunctionException {
        if (this.C == 1 && continuePaging) {
            this.F.a(SettingsUtil.a(I, 0) + this.G + "");
        }
    }

    /**
     * Returns query details from the store or fetches them for the current query. Only one thread at a time runs this.
     * @return current query details
     * @throws FunctionException in case of error
     */

    private QueryDetails getQueryDetails() throws FunctionException {

        synchronized (lock) {

            QueryStore queryStore = ConfigReader.e(this.session);
            QueryDetails details = (QueryDetails) ConfigReader.a(queryStore, "QueryDetails");

            if ((details != null) && details.d.equals(this.service.tokenHandler.getLogonToken())) {
                return details;
            }

            if (u != null && u.g() == null) {
                u.a();
            }

            String queryId = this.executeQuery();
            int rowCount = this.fetchRowCount(queryId);

            ColumnIndex columnIndex = null;
            if (sysReport) {
                ArrayList<ColumnIndex> columnIndexes = UniverseSchemaLoader.a(service, queryId, config, session);

                if( columnIndexes.size() > 1 ) {
                    throw ExceptionFactory2.c("The executed query creates more than one query flow. " +
                            "You can use the CreateSchema Stored Procedure which will create a separate schema for each query flow. " +
                            "Please refer to SAP BusinessObjects documentation on how to provide non ambiguous queries or contact our support team.");
                }

                columnIndex = columnIndexes.get(0);

            }

            details = new QueryDetails(queryId, rowCount, columnIndex, service.tokenHandler.getLogonToken());
            ConfigReader.a(queryStore, "QueryDetails", details);

            return details;
        }
    }

    private String executeQuery() throws FunctionException {
        ProtocolRequest[] requests = this.session.b(new QueryFlowRequest(this.service, (BiQueryBuilder) this.u), null);
        String queryId = requests.length == 0 ? null : requests[0].a("id");

        if (queryId == null) {
            throw ExceptionFactory2.c("The query execution failed.");
        }
        return queryId;
    }

    private int fetchRowCount(String queryId) throws FunctionException {

        int rowCount = this.k.g().m();

        if (rowCount <= 0) {
            final String requestUrl = this.service.getPathBuilder().d("sl/v1/queries").a(new String[]{queryId}).d("data.svc/Flows0/$count")
                    .toString();
            final ProtocolRequest oDataRequest = this.service.createRequest(requestUrl, "get", (String) null);

            final TextBodyOptions optionsRequest = new TextBodyOptions();
            optionsRequest.a(oDataRequest, ConfigReader.f(this.session));
            optionsRequest.c("application/text");
            this.session.a("OpSettings", optionsRequest);

            oDataRequest.a("__httpTestFileIsByteData", "true");

            RequestSource options = new DefaultRequestSource(true);
            ProtocolRequest[] requests = this.service.executeRequest(options, this.session, oDataRequest, null, true);
            rowCount = SettingsUtil.a(requests[0].a("response"), 0);
        }
        return rowCount;
    }

}
