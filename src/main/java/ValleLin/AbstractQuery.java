package ValleLin;

/**
 * A SELECT on one table whose rows the server gives page by page. a(properties) runs it:
 * c(properties) starts the run, d() makes the query builder, b(properties) reads the statement,
 * b() builds the server query, then e() reads pages (f() prepares each page's request through
 * g()) for as long as a page marks where the next one starts. Each row of a page goes through
 * c(row), is written to the operation's output, then goes through b(row).
 *
 * The members keep the short names the subclasses use:
 * D the statement's SQL on entry, after b(properties) the page marker (empty for the first page);
 * E whether the caller pages (input NextPageToken): one page is read per run and the next
 * marker is left as the context's object "NextPageToken", an empty marker meaning no more pages;
 * F the next page's marker, set while a page is read; G the rows asked for on this page ($top);
 * H the page size; I where this page starts ($skip); C the number of the current row of the page;
 * k the statement with the rows it asks for; l the page's request; m the operation's settings
 * ("OpSettings") put back before each page; o the table's name; q its info; r the page's URL;
 * t the path of the rows in the answer; u the query builder; z the log.
 */
public abstract class AbstractQuery implements ResponseHandler {

    /** Where the next page starts. */
    public static class Mark {
        private String value;

        public void a(String value) {
            this.value = value;
        }

        public String get() {
            return this.value;
        }

        void clear() {
            this.value = null;
        }
    }

    /** The rows a statement asks for: l() the first one (0-based), m() how many it can use at most (0 if not known). */
    public static class Window {
        private final int offset;
        private final int maxRows;

        public Window(int offset, int maxRows) {
            this.offset = offset;
            this.maxRows = maxRows;
        }

        public int l() {
            return this.offset;
        }

        public int m() {
            return this.maxRows;
        }
    }

    /** The statement run, and g() the rows it asks the server for. */
    public static class Context {
        private final SelectStatement statement;
        private Window window = new Window(0, 0);

        public Context(SelectStatement statement) {
            this.statement = statement;
        }

        public SelectStatement getStatement() {
            return this.statement;
        }

        public Window g() {
            return this.window;
        }
    }

    protected String D;
    protected boolean E;
    protected final Mark F = new Mark();
    protected int G;
    protected int H;
    protected String I;
    protected int C;
    protected Context k;
    protected ResultRow l;
    protected Object m;
    protected String o;
    protected UniverseInfo q;
    protected String r;
    protected String t;
    protected QueryBuilderBase u;
    protected Logger2 z;
    private ConnectionProperties properties;
    private String token;

    /** Runs the statement, writing its rows to the operation's output. */
    public void a(ConnectionProperties properties) throws ConnectorException {
        c(properties);
        d();
        b(properties);
        b();
        while (true) {
            this.C = 0;
            this.F.clear();
            e();
            String next = this.F.get();
            if (this.E) {
                properties.setObject("NextPageToken", next);
                return;
            }
            if (StringUtil.isEmpty(next)) {
                return;
            }
            this.D = next;
            this.I = next;
        }
    }

    /** Starts a run: the output, the log, the operation's settings and the caller's page marker. */
    public void c(ConnectionProperties properties) throws ConnectorException {
        this.properties = properties;
        ConnectionHandle connection = properties.getConnection();
        this.z = connection == null ? new Logger2() : connection.getLogger();
        this.m = properties.getObject("OpSettings");
        this.token = properties.get("NextPageToken");
        this.E = this.token != null;
        this.G = this.H = connection == null ? 10000 : connection.getInt("PageSize", 10000);
        this.I = "0";
    }

    /** Makes the query builder (u); none by default. */
    public void d() {
    }

    /** Reads the statement in D: its table (o) and the statement (k); D becomes the caller's page marker. */
    public void b(ConnectionProperties properties) throws ConnectorException {
        Statement statement = SqlParser.parse(this.D);
        if (!(statement instanceof SelectStatement)) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The table [{0}] can only be read.", statement.getTableName());
        }
        this.o = statement.getTableName();
        this.k = new Context((SelectStatement) statement);
        this.D = this.E ? this.token : null;
        if (this.E) {
            this.I = String.valueOf(ValueParser.readInt(this.token, new int[1]));
        }
    }

    /**
     * Gives the builder the table's columns and the statement and builds the server query. When the
     * server does all of the statement but its OFFSET and LIMIT, it needs no more than OFFSET + LIMIT rows.
     */
    public void b() throws ConnectorException {
        if (this.u != null) {
            this.u.setTable(QueryBuilder.loadItems(this.properties, this.o));
            this.u.setStatement(this.k.getStatement());
            this.u.build();
        }
        SelectStatement s = this.k.getStatement();
        int limit = number(s.getLimit());
        if (limit > 0 && this.u != null && this.u.getUnsupportedParts().isEmpty() && s.getGroupBy().isEmpty() && !s.isDistinct()) {
            // OFFSET is applied by the driver over the rows, so the server starts at the first row
            this.k.window = new Window(0, (int) Math.min((long) limit + Math.max(number(s.getOffset()), 0), Integer.MAX_VALUE));
        }
    }

    private static int number(Expression e) {
        if (e instanceof LiteralColumn && ((LiteralColumn) e).getValue() instanceof Number) {
            return (int) Math.min(((Number) ((LiteralColumn) e).getValue()).longValue(), Integer.MAX_VALUE);
        }
        return -1;
    }

    /** Reads one page. */
    public abstract void e() throws ConnectorException;

    /** Prepares the page's request (g()) and where its rows are. */
    public void f() throws ConnectorException {
        g();
        this.l.put("repeatelementxpath", this.t);
    }

    /** Builds the page's URL (r), request (l) and the path of its rows (t). */
    public abstract void g() throws ConnectorException;

    /** Adjusts a row before it is written. */
    public void c(ResultRow row) throws ConnectorException {
    }

    /** Follows a row once it is written. */
    public void b(ResultRow row) throws ConnectorException {
    }

    @Override
    public String getSourceName() {
        return this.o;
    }

    /** Writes a row of the answer: its values by name; a value marked null (@null="true") is null. */
    @Override
    public void readRow(ResultRow row) throws ConnectorException {
        this.C++;
        c(row);
        for (String name : row.keys()) {
            if (name.indexOf('@') < 0) {
                this.properties.set(name, "true".equalsIgnoreCase(row.get(name + "@null")) ? null : row.get(name));
            }
        }
        this.properties.commitRow();
        b(row);
    }
}
