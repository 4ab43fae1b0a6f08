package ValleLin;

/**
 * A SELECT on one table whose rows the server gives page by page. execute(properties) runs it:
 * start(properties) starts the run, createQueryBuilder() makes the query builder,
 * readStatement(properties) reads the statement, buildQuery() builds the server query, then
 * readPage() reads pages (preparePage() prepares each page's request through buildPageRequest())
 * for as long as a page marks where the next one starts. Each row of a page goes through
 * adjustRow(row), is written to the operation's output, then goes through afterRow(row).
 *
 * The state the subclasses use:
 * sqlOrMarker the statement's SQL on entry, after readStatement(properties) the page marker (empty
 * for the first page); callerPages whether the caller pages (input NextPageToken): one page is read
 * per run and the next marker is left as the context's object "NextPageToken", an empty marker
 * meaning no more pages; nextMarker the next page's marker, set while a page is read; pageRows the
 * rows asked for on this page ($top); maxPageSize the page size; pageStart where this page starts
 * ($skip); rowNumber the number of the current row of the page; statementContext the statement with
 * the rows it asks for; pageRequest the page's request; opSettings the operation's settings
 * ("OpSettings") put back before each page; tableName the table's name; tableInfo its info; pageUrl
 * the page's URL; rowsPath the path of the rows in the answer; queryBuilder the query builder;
 * logger the log.
 */
public abstract class AbstractQuery implements ResponseHandler {

    /** Where the next page starts. */
    public static class Mark {
        private String value;

        public void set(String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }

        void clear() {
            this.value = null;
        }
    }

    /** The rows a statement asks for: getOffset() the first one (0-based), getMaxRows() how many it can use at most (0 if not known). */
    public static class Window {
        private final int offset;
        private final int maxRows;

        public Window(int offset, int maxRows) {
            this.offset = offset;
            this.maxRows = maxRows;
        }

        public int getOffset() {
            return this.offset;
        }

        public int getMaxRows() {
            return this.maxRows;
        }
    }

    /** The statement run, and getWindow() the rows it asks the server for. */
    public static class Context {
        private final SelectStatement statement;
        private Window window = new Window(0, 0);

        public Context(SelectStatement statement) {
            this.statement = statement;
        }

        public SelectStatement getStatement() {
            return this.statement;
        }

        public Window getWindow() {
            return this.window;
        }
    }

    protected String sqlOrMarker;
    protected boolean callerPages;
    protected final Mark nextMarker = new Mark();
    protected int pageRows;
    protected int maxPageSize;
    protected String pageStart;
    protected int rowNumber;
    protected Context statementContext;
    protected ResultRow pageRequest;
    protected Object opSettings;
    protected String tableName;
    protected UniverseInfo tableInfo;
    protected String pageUrl;
    protected String rowsPath;
    protected QueryBuilderBase queryBuilder;
    protected DriverLog logger;
    private ConnectionProperties properties;
    private String token;

    /** Runs the statement, writing its rows to the operation's output. */
    public void execute(ConnectionProperties properties) throws ConnectorException {
        start(properties);
        createQueryBuilder();
        readStatement(properties);
        buildQuery();
        while (true) {
            this.rowNumber = 0;
            this.nextMarker.clear();
            readPage();
            String next = this.nextMarker.get();
            if (this.callerPages) {
                properties.setObject("NextPageToken", next);
                return;
            }
            if (StringUtil.isEmpty(next)) {
                return;
            }
            this.sqlOrMarker = next;
            this.pageStart = next;
        }
    }

    /** Starts a run: the output, the log, the operation's settings and the caller's page marker. */
    public void start(ConnectionProperties properties) throws ConnectorException {
        this.properties = properties;
        ConnectionHandle connection = properties.getConnection();
        this.logger = connection == null ? new DriverLog() : connection.getLogger();
        this.opSettings = properties.getObject("OpSettings");
        this.token = properties.get("NextPageToken");
        this.callerPages = this.token != null;
        this.pageRows = this.maxPageSize = connection == null ? 10000 : connection.getInt("PageSize", 10000);
        this.pageStart = "0";
    }

    /** Makes the query builder (queryBuilder); none by default. */
    public void createQueryBuilder() {
    }

    /**
     * Reads the statement in sqlOrMarker: its table (tableName) and the statement (statementContext);
     * sqlOrMarker becomes the caller's page marker.
     */
    public void readStatement(ConnectionProperties properties) throws ConnectorException {
        Statement statement = SqlParser.parse(this.sqlOrMarker);
        if (!(statement instanceof SelectStatement)) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The table [{0}] can only be read.", statement.getTableName());
        }
        this.tableName = statement.getTableName();
        this.statementContext = new Context((SelectStatement) statement);
        this.sqlOrMarker = this.callerPages ? this.token : null;
        if (this.callerPages) {
            this.pageStart = String.valueOf(ValueParser.readInt(this.token, new int[1]));
        }
    }

    /**
     * Gives the builder the table's columns and the statement and builds the server query. When the
     * server does all of the statement but its OFFSET and LIMIT, it needs no more than OFFSET + LIMIT rows.
     */
    public void buildQuery() throws ConnectorException {
        if (this.queryBuilder != null) {
            this.queryBuilder.setTable(QueryBuilder.loadItems(this.properties, this.tableName));
            this.queryBuilder.setStatement(this.statementContext.getStatement());
            this.queryBuilder.build();
        }
        SelectStatement statement = this.statementContext.getStatement();
        int limit = number(statement.getLimit());
        if (limit > 0 && this.queryBuilder != null && this.queryBuilder.getUnsupportedParts().isEmpty() && statement.getGroupBy().isEmpty() && !statement.isDistinct()) {
            // OFFSET is applied by the driver over the rows, so the server starts at the first row
            this.statementContext.window = new Window(0, (int) Math.min((long) limit + Math.max(number(statement.getOffset()), 0), Integer.MAX_VALUE));
        }
    }

    private static int number(Expression e) {
        if (e instanceof LiteralColumn && ((LiteralColumn) e).getValue() instanceof Number) {
            return (int) Math.min(((Number) ((LiteralColumn) e).getValue()).longValue(), Integer.MAX_VALUE);
        }
        return -1;
    }

    /** Reads one page. */
    public abstract void readPage() throws ConnectorException;

    /** Prepares the page's request (buildPageRequest()) and where its rows are. */
    public void preparePage() throws ConnectorException {
        buildPageRequest();
        this.pageRequest.put("repeatelementxpath", this.rowsPath);
    }

    /** Builds the page's URL (pageUrl), request (pageRequest) and the path of its rows (rowsPath). */
    public abstract void buildPageRequest() throws ConnectorException;

    /** Adjusts a row before it is written. */
    public void adjustRow(ResultRow row) throws ConnectorException {
    }

    /** Follows a row once it is written. */
    public void afterRow(ResultRow row) throws ConnectorException {
    }

    @Override
    public String getSourceName() {
        return this.tableName;
    }

    /** Writes a row of the answer: its values by name; a value marked null (@null="true") is null. */
    @Override
    public void readRow(ResultRow row) throws ConnectorException {
        this.rowNumber++;
        adjustRow(row);
        for (String name : row.keys()) {
            if (name.indexOf('@') < 0) {
                this.properties.set(name, "true".equalsIgnoreCase(row.get(name + "@null")) ? null : row.get(name));
            }
        }
        this.properties.commitRow();
        afterRow(row);
    }
}
