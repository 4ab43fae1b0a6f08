package ValleLin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs statements on one connection: it reads the SQL, finds the table's or procedure's script in
 * ResourceCatalog, runs the operations the script pushes (through BiOperationDispatcher for
 * sapbusinessobjectsbiadoProviderOperationCaller) and gives back the rows, evaluated as the
 * statement asks. A request whose logon token the server no longer accepts runs once more with
 * a new logon.
 */
public class OperationExecutor {
    static final String PROVIDER_OPERATION = "sapbusinessobjectsbiadoProviderOperationCaller";

    private final ConnectionHandle connection;

    public OperationExecutor(ConnectionHandle connection, Object unused) {
        this.connection = connection;
    }

    public ConnectionHandle getConnection() {
        return this.connection;
    }

    /** Runs one SQL statement with its bound parameters (0-based). */
    public ExecutionResult execute(String sql, List<Object> parameters) throws ConnectorException {
        List<String> statements = split(sql);
        if (statements.size() > 1) {
            return executeAll(statements, parameters);
        }
        SqlParser parser = new SqlParser();
        Statement statement = parser.read(sql);
        parser.bind(parameters);
        if (statement instanceof SelectStatement) {
            FunctionRewriter.rewrite(this.connection, (SelectStatement) statement);
        }
        ConnectionHandle handle = this.connection.forSchema(statement.getSchemaName());
        if (statement instanceof ExecuteStatement) {
            ScriptInfo script = QueryBuilder.getScript(handle, statement.getTableName(), true);
            Map<String, Object> streams = new LinkedHashMap<String, Object>();
            OperationRequest request = new OperationRequest(statement, sql, parameters, procedureInputs(script, (ExecuteStatement) statement, streams));
            request.getObjects().putAll(streams);
            List<ResultRow> rows = run(handle, script, request);
            return new ExecutionResult(CursorFactory.forItems(handle, statement, parameterColumns(script, 4, 0), rows), -1);
        }
        RowCursor answered = statement instanceof SelectStatement ? CatalogMetadata.select(this.connection, (SelectStatement) statement) : null;
        if (answered != null) {
            return new ExecutionResult(answered, -1);
        }
        String suffix = statement instanceof SelectStatement ? tableSuffix(statement.getTableName()) : null;
        if (suffix != null) {
            statement.setTableName(statement.getTableName().substring(0, statement.getTableName().length() - suffix.length()));
        }
        ScriptInfo script = QueryBuilder.getScript(handle, statement.getTableName(), false);
        OperationRequest request = new OperationRequest(statement, sql, parameters, new LinkedHashMap<String, String>());
        if (statement instanceof SelectStatement) {
            // the script's inputs are columns too, given by WHERE Input = value
            List<Column> columns = new ArrayList<Column>(java.util.Arrays.asList(PseudoColumnFilter.visible(handle, statement.getTableName(), script.getColumns())));
            for (Column input : parameterColumns(script, 1, columns.size())) {
                columns.add(input);
                String value = CatalogMetadata.whereEquals(statement.getCondition(), input.getColumnName());
                if (value != null) {
                    request.getInputs().put(input.getColumnName(), value);
                }
            }
            // a sys_tablecolumns script's rows carry the bindings' CustomizedSysTableColumns
            List<String[]> custom = script.getName().equalsIgnoreCase("sys_tablecolumns") ? CatalogMetadata.customizedColumns(handle) : List.of();
            for (String[] c : custom) {
                columns.add(column(script, columns.size(), c[0], java.sql.Types.VARCHAR, TypeInfo.TEXT_SIZE));
            }
            Column[] all = columns.toArray(new Column[0]);
            Object rules = handle.getSettings().resolve(BindingKey.NormalizationOptions);
            if (rules instanceof NormalizationRules) {
                ((NormalizationRules) rules).apply((SelectStatement) statement, all);
            }
            RowEvaluator evaluator = new RowEvaluator(all, (SelectStatement) statement);
            evaluator.validate();
            // the engine evaluates the WHERE over the rows unless the operation says its request carried it
            QueryContext context = new QueryContext(statement);
            context.addLocal(Clause.Where);
            request.getObjects().put("QueryContext", context);
            List<ResultRow> rows = isNever(handle, evaluator, statement) ? new ArrayList<ResultRow>() : run(handle, script, request);
            if (!context.isLocal(Clause.Where)) {
                statement.setCondition(null);
            }
            for (ResultRow row : rows) {
                request.getInputs().forEach((name, value) -> row.put(name, StringUtil.ifEmpty(row.get(name), value)));
                for (String[] c : custom) {
                    row.put(c[0], StringUtil.ifEmpty(row.get("other:" + c[1]), row.get(c[1])));
                }
            }
            List<Object[]> result = evaluator.evaluate(values(all, rows, handle));
            RowCursor cursor = CursorFactory.forRows(handle, statement, evaluator.getResultColumns(), result);
            String key = Arrays.stream(script.getColumns()).filter(Column::isKey).map(Column::getColumnName).findFirst().orElse(null);
            return new ExecutionResult(CursorFactory.decorate(cursor, suffix, key), -1);
        }
        List<ResultRow> rows = run(handle, script, request);
        ExecutionResult changed = new ExecutionResult(null, rows.size());
        if (statement instanceof InsertStatement) {
            List<Column> keys = new ArrayList<Column>();
            for (Column c : script.getColumns()) {
                if (c.isKey()) {
                    keys.add(c);
                }
            }
            changed.setGeneratedKeys(CursorFactory.forItems(handle, statement, keys.toArray(new Column[0]), rows));
        }
        return changed;
    }

    /** Whether the WHERE folds to FALSE (ValuesConstrainedCriteriaHandler): then no request is sent for it. */
    private static boolean isNever(ConnectionHandle handle, RowEvaluator evaluator, Statement statement) throws ConnectorException {
        List<Exception> errors = new ArrayList<Exception>();
        AggregateValue[] value = new AggregateValue[1];
        new ValuesConstrainedCriteriaHandler(evaluator, handle, errors).run(statement, (values, dictionary) -> {
            try {
                value[0] = values.getValueAtIndex(statement.getFrom(), 0, PropagationMode.ValuePropagation, dictionary);
            } catch (Exception e) {
                errors.add(e);
            }
        });
        for (Exception e : errors) {
            handle.getLogger().log(3, LogCategory.SQL, e);
        }
        return value[0] != null && value[0].isNever();
    }

    /** The DriverInfo.tableSuffixes suffix of a table name (Users_synch), or null. */
    private static String tableSuffix(String table) {
        for (String suffix : DriverInfo.tableSuffixes) {
            if (table.length() > suffix.length() && table.toLowerCase().endsWith(suffix)) {
                return suffix;
            }
        }
        return null;
    }

    /** The statements of a text, split at the semicolons outside quotes. */
    private static List<String> split(String sql) {
        List<String> statements = new ArrayList<String>();
        char quote = 0;
        int start = 0;
        for (int i = 0; i <= sql.length(); i++) {
            char c = i < sql.length() ? sql.charAt(i) : ';';
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"' || c == '[') {
                quote = c == '[' ? ']' : c;
            } else if (c == ';') {
                if (!sql.substring(start, i).trim().isEmpty()) {
                    statements.add(sql.substring(start, i));
                }
                start = i + 1;
            }
        }
        return statements;
    }

    /**
     * Several statements: each one that gives rows is a result of one response, begun by schema rows
     * (@isschema, @start on the first) that give its columns. SchemaStatementCursor reads the results
     * back one after another; LobDelegate hands getMoreResults on to it.
     */
    private ExecutionResult executeAll(List<String> statements, List<Object> parameters) throws ConnectorException {
        List<List<Row>> results = new ArrayList<List<Row>>();
        int changed = 0;
        try {
            for (String sql : statements) {
                ExecutionResult one = execute(sql, parameters);
                if (one.getCursor() == null) {
                    changed += Math.max(one.getUpdateCount(), 0);
                    continue;
                }
                List<Row> result = new ArrayList<Row>();
                Column[] columns = one.getCursor().getColumns();
                for (int i = 0; i < columns.length; i++) {
                    ResultRow schema = new ResultRow();
                    schema.put("ColumnName", columns[i].getColumnLabel());
                    schema.put("DataType", String.valueOf(columns[i].getType()));
                    schema.put("Length", String.valueOf(columns[i].getPrecision()));
                    schema.put("@isschema", "true");
                    if (i == 0) {
                        schema.put("@start", "true");
                    }
                    result.add(new Row(schema));
                }
                for (ResultRow r : CursorFactory.records(one.getCursor())) {
                    result.add(new Row(r));
                }
                results.add(result);
            }
            if (results.isEmpty()) {
                return new ExecutionResult(null, changed);
            }
            Statement first = SqlParser.parse(statements.get(0));
            ResultContext context = new ResultContext(this.connection);
            SchemaStatementCursor cursor = new SchemaStatementCursor(context, ItemSource.of(results), new ConnectionInfo(
                this.connection.getSchema(), new SessionContext(new SessionUser(first.getMethod()), first), new LinkedHashMap<String, Object>()));
            cursor.open();
            return new ExecutionResult(new LobDelegate(context, cursor, DriverInfo.getLicense()), -1);
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** The script of an operation named as its file (NAME.rsd), or null. */
    public ScriptInfo findOperation(String fileName) throws ConnectorException {
        int dot = fileName.lastIndexOf('.');
        return ScriptInfo.load(this.connection.getSchema(), dot < 0 ? fileName : fileName.substring(0, dot), fileName.toLowerCase().endsWith(".rsb"));
    }

    /** Runs the steps of an operation's script in a context that createContext made. */
    public void execute(ConnectionProperties context, ScriptInfo operation) throws ConnectorException {
        OperationRequest request = (OperationRequest) context.getObject("request");
        for (ScriptInfo.Step step : operation.getSteps(request.getMethod())) {
            step.sets.forEach(context::setInput);
            runStep(this.connection, step.operation, request, context);
        }
    }

    /** Runs the steps of a script for the request's method and gives the rows they committed. */
    List<ResultRow> run(ConnectionHandle handle, ScriptInfo script, OperationRequest request) throws ConnectorException {
        List<ResultRow> rows = new ArrayList<ResultRow>();
        for (ScriptInfo.Step step : script.getSteps(request.getMethod())) {
            ConnectionProperties properties = createContext(handle, request);
            for (Map.Entry<String, String> set : step.sets.entrySet()) {
                properties.setInput(set.getKey(), set.getValue());
            }
            runStep(handle, step.operation, request, properties);
            rows.addAll(properties.getRows());
        }
        return rows;
    }

    /** The operation context of a request on this connection: its inputs. */
    public ConnectionProperties createContext(OperationRequest request, OperationListener listener) {
        ConnectionProperties properties = createContext(this.connection, request);
        properties.setListener(listener);
        return properties;
    }

    private static ConnectionProperties createContext(ConnectionHandle handle, OperationRequest request) {
        ConnectionProperties properties = new ConnectionProperties(handle);
        if (request != null) {
            request.getObjects().forEach(properties::setObject);
            properties.setObject("request", request);
        }
        for (Map.Entry<String, String> input : request == null ? java.util.Collections.<String, String>emptyMap().entrySet()
                : request.getInputs().entrySet()) {
            properties.setInput(input.getKey(), input.getValue());
        }
        return properties;
    }

    private void runStep(ConnectionHandle handle, String operation, OperationRequest request, ConnectionProperties properties)
            throws ConnectorException {
        switch (operation) {
            case PROVIDER_OPERATION:
            case "sapbusinessobjectsbiadoSelect":
                dispatch(handle, request, properties);
                break;
            case "coreClearMetadataCache":
                new MetadataCache(handle).clear(properties.get("CacheType"), properties.get("Name"));
                break;
            case "coreListIndexes":
                CatalogMetadata.listIndexes(handle, request.getStatement(), properties);
                break;
            case "coreInstallLicense":
                LicenseInfo.install(properties.get("ProductKey"), properties.get("FileLocation"));
                break;
            default:
                throw ErrorFactory.create("Could not execute operation. Unknown operation name: [{0}]", operation);
        }
    }

    private void dispatch(ConnectionHandle handle, OperationRequest request, ConnectionProperties properties) throws ConnectorException {
        RestSession session = DefaultBinding.getConnection(handle);
        boolean loggedOn = session.tokenHandler.hasToken();
        SessionContext sessionContext = new SessionContext(new SessionUser(request.getMethod()));
        RequestContext context = new RequestContext(properties, request.getSql(), request.getStatement(), request.getParameters());
        try {
            new BiOperationDispatcher().createRunner(handle, sessionContext, context).run(handle, sessionContext, context);
        } catch (ConnectorException e) {
            if (!loggedOn || !properties.getRows().isEmpty() || !isTokenExpired(e)) {
                throw e;
            }
            handle.getLogger().log(2, LogCategory.HTTP, "The logon token expired; logging on again.");
            if (session.tokenHandler.hasToken()) {
                session.tokenHandler.clearToken(session.tokenHandler.getLogonToken());
            }
            new BiOperationDispatcher().createRunner(handle, sessionContext, context).run(handle, sessionContext, context);
        }
    }

    /** Whether the server said the logon token expired (WSR 00400, RWS 00009, FWB 00003, HTTP 401). */
    static boolean isTokenExpired(ConnectorException e) {
        String message = StringUtil.ifEmpty(e.getMessage(), "");
        return "401".equals(e.getProperty("exception.code")) || message.contains("FWB 00003") || message.startsWith("WSR 00400")
            || message.startsWith("RWS 00009");
    }

    /** A procedure's inputs: named or in order, the script's defaults, and the required ones checked. */
    private static Map<String, String> procedureInputs(ScriptInfo script, ExecuteStatement statement, Map<String, Object> streams)
            throws ConnectorException {
        Map<String, String> inputs = new LinkedHashMap<String, String>();
        List<ProcedureParameter> declared = new ArrayList<ProcedureParameter>();
        for (ProcedureParameter p : script.getParameters()) {
            if (p.getDirection() == 1) {
                declared.add(p);
            }
        }
        for (Map.Entry<String, Expression> named : statement.getNamedInputs().entrySet()) {
            ProcedureParameter p = declared.stream().filter(d -> d.getName().equalsIgnoreCase(named.getKey())).findFirst().orElse(null);
            if (p == null) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "The procedure [{0}] has no input [{1}].", script.getName(), named.getKey());
            }
            input(p.getName(), named.getValue(), inputs, streams);
        }
        List<Expression> positional = statement.getPositionalInputs();
        for (int i = 0; i < positional.size(); i++) {
            if (i >= declared.size()) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "The procedure [{0}] takes {1} inputs.", script.getName(), declared.size());
            }
            input(declared.get(i).getName(), positional.get(i), inputs, streams);
        }
        for (ProcedureParameter p : declared) {
            if (inputs.get(p.getName()) == null && p.getDefault() != null) {
                inputs.put(p.getName(), p.getDefault());
            }
            if (inputs.get(p.getName()) == null && p.required) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "The input [{0}] of the procedure [{1}] is required.", p.getName(), script.getName());
            }
        }
        return inputs;
    }

    /** An input's value as text, or a stream given for it as the object "stream:" + name. */
    private static void input(String name, Expression e, Map<String, String> inputs, Map<String, Object> streams) throws ConnectorException {
        Object v = e instanceof LiteralColumn ? ((LiteralColumn) e).getValue() : null;
        if (v instanceof java.io.InputStream || v instanceof java.io.OutputStream) {
            streams.put("stream:" + name, v);
        } else {
            inputs.put(name, text(e));
        }
    }

    private static String text(Expression e) throws ConnectorException {
        if (!(e instanceof LiteralColumn)) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "A procedure input takes a value: [{0}].", e.toString());
        }
        Object v = ((LiteralColumn) e).getValue();
        if (v instanceof java.util.Date) {
            return SqlBuilderBase.literalText(v);
        }
        return v == null ? null : v.toString();
    }

    /** The inputs (direction 1, but "*") or outputs (4) a script declares, as columns numbered from first. */
    private static Column[] parameterColumns(ScriptInfo script, int direction, int first) {
        List<Column> columns = new ArrayList<Column>();
        for (ProcedureParameter p : script.getParameters()) {
            if (p.getDirection() == direction && !p.getName().equals("*")) {
                columns.add(column(script, first + columns.size(), p.getName(), p.getDataType(), p.getLength()));
            }
        }
        return columns.toArray(new Column[0]);
    }

    private static Column column(ScriptInfo script, int index, String name, int type, int length) {
        return new ColumnInfo(index, ConnectionHandle.CATALOG, script.getSchema(), script.getName(), name, type, 1, length, 0, length, false, true,
            false, true, false, false, false, null, null, null);
    }

    private static List<Object[]> values(Column[] columns, List<ResultRow> rows, ConnectionHandle handle) throws ConnectorException {
        String[] patterns = ConnectionHandle.dateFormats(handle.getSettings());
        List<Object[]> values = new ArrayList<Object[]>();
        for (ResultRow r : rows) {
            Object[] v = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                v[i] = RowEvaluator.typed(r.get(columns[i].getColumnName()), columns[i], patterns, java.time.ZoneId.systemDefault());
            }
            values.add(v);
        }
        return values;
    }

    public RowCursor getCatalogs() throws ConnectorException {
        return CatalogMetadata.catalogs(this.connection);
    }

    public RowCursor getSchemas(String catalog, String schemaPattern) throws ConnectorException {
        return CatalogMetadata.schemas(this.connection, catalog, schemaPattern);
    }

    public RowCursor getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws ConnectorException {
        return CatalogMetadata.tables(this.connection, catalog, schemaPattern, tablePattern, types);
    }

    public RowCursor getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws ConnectorException {
        return CatalogMetadata.columns(this.connection, catalog, schemaPattern, tablePattern, columnPattern);
    }

    public RowCursor getPrimaryKeys(String catalog, String schema, String table) throws ConnectorException {
        return CatalogMetadata.primaryKeys(this.connection, catalog, schema, table);
    }

    public RowCursor getProcedures(String catalog, String schemaPattern, String procedurePattern) throws ConnectorException {
        return CatalogMetadata.procedures(this.connection, catalog, schemaPattern, procedurePattern);
    }

    public RowCursor getProcedureColumns(String catalog, String schemaPattern, String procedurePattern, String columnPattern)
            throws ConnectorException {
        return CatalogMetadata.procedureColumns(this.connection, catalog, schemaPattern, procedurePattern, columnPattern);
    }

    /** Ends the connection's session at the server when it has logged on (sys_disconnect). */
    public void disconnect() throws ConnectorException {
        RestSession session = this.connection.getShared().session;
        if (session != null && session.tokenHandler.hasToken()) {
            execute("SELECT * FROM sys_disconnect", null);
        }
    }
}
