package ValleLin;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The catalog's metadata as the engine answers it, each schema's through its metadata provider
 * (FilteredMetadataProvider: the connection's metadata cache in front of the schema's scripts):
 * DatabaseMetaData's lists with JDBC's columns, patterns and order; the tables that have no
 * script (sys_tables and sys_tablecolumns of Administration and Reporting, and the MySQL catalog
 * tables mysql.proc and information_schema.PARAMETERS); and the rows of sys_indexes.
 */
final class CatalogMetadata {
    /** The schemas of the catalog. */
    static final String[] SCHEMAS = { "Administration", "Reporting", "SAPBusinessObjectsBI" };

    /** The tables the engine answers in a schema that has no script for them: name, description, columns ("Name:T", see columns). */
    private static final String[][] ENGINE_TABLES = {
        { "sys_tables", "This lists the available tables.", "CatalogName", "SchemaName", "TableName", "TableType", "Description" },
        { "sys_tablecolumns", "This is a system table that lists the metadata of the table columns.", "CatalogName", "SchemaName", "TableName",
            "ColumnName", "DataTypeName", "DataType:I", "Length:I", "NumericPrecision:I", "NumericScale:I", "IsNullable:B", "Description",
            "Ordinal:I", "IsKey:B", "IsReadOnly:B", "IsAutoIncrement:B" } };

    private static final String[] PROC = { "db", "name", "type", "specific_name", "language", "sql_data_access", "is_deterministic",
        "security_type", "param_list", "returns", "body", "definer", "created:T", "modified:T", "sql_mode", "comment", "character_set_client",
        "collation_connection", "db_collation", "body_utf8" };
    private static final String[] PARAMETERS = { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", "ORDINAL_POSITION:I", "PARAMETER_MODE",
        "PARAMETER_NAME", "DATA_TYPE", "CHARACTER_MAXIMUM_LENGTH:I", "CHARACTER_OCTET_LENGTH:I", "NUMERIC_PRECISION:I", "NUMERIC_SCALE:I",
        "DATETIME_PRECISION:I", "CHARACTER_SET_NAME", "COLLATION_NAME", "DTD_IDENTIFIER", "ROUTINE_TYPE" };

    private static final String[] TABLES = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM",
        "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" };
    private static final String[] COLUMNS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:I", "TYPE_NAME", "COLUMN_SIZE:I",
        "BUFFER_LENGTH:I", "DECIMAL_DIGITS:I", "NUM_PREC_RADIX:I", "NULLABLE:I", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:I", "SQL_DATETIME_SUB:I",
        "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE:S",
        "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" };
    private static final String[] PRIMARY_KEYS = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ:S", "PK_NAME" };
    private static final String[] PROCEDURES = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3",
        "REMARKS", "PROCEDURE_TYPE:S", "SPECIFIC_NAME" };
    private static final String[] PROCEDURE_COLUMNS = { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE:S",
        "DATA_TYPE:I", "TYPE_NAME", "PRECISION:I", "LENGTH:I", "SCALE:S", "RADIX:S", "NULLABLE:S", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE:I",
        "SQL_DATETIME_SUB:I", "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I", "IS_NULLABLE", "SPECIFIC_NAME" };

    private CatalogMetadata() {
    }

    /** A schema's name as the catalog spells it, or null when the catalog has no such schema. */
    static String schemaName(String schema) {
        for (String s : SCHEMAS) {
            if (s.equalsIgnoreCase(schema)) {
                return s;
            }
        }
        return null;
    }

    /** The metadata of a schema: the connection's metadata cache in front of the schema's scripts. */
    static MetadataProvider provider(ConnectionHandle connection, String schema) {
        ConnectionHandle handle = connection.forSchema(schema);
        return new FilteredMetadataProvider(new ResultContext(handle), new ScriptMetadataProvider(handle), new MetadataCache(handle));
    }

    // ---- the tables without scripts

    /** Whether the engine answers this table of the schema itself: sys_tables and sys_tablecolumns where the schema has no script of theirs. */
    static boolean isEngineTable(String schema, String table) throws ConnectorException {
        return engineTable(table) != null && schemaName(schema) != null && !ResourceCatalog.forSchema(schema).hasResource(table + ".RSD");
    }

    private static String[] engineTable(String table) {
        for (String[] t : ENGINE_TABLES) {
            if (t[0].equalsIgnoreCase(table)) {
                return t;
            }
        }
        return null;
    }

    static UniverseInfo[] engineTables(String schema) throws ConnectorException {
        List<UniverseInfo> tables = new ArrayList<UniverseInfo>();
        for (String[] t : ENGINE_TABLES) {
            if (isEngineTable(schema, t[0])) {
                tables.add(new UniverseInfo(ConnectionHandle.CATALOG, schemaName(schema), t[0], t[1], t[0], "SYSTEM TABLE", false, null));
            }
        }
        return tables.toArray(new UniverseInfo[0]);
    }

    static TemplateEntry[] engineColumns(ConnectionHandle handle, String schema, String table) {
        String[] t = engineTable(table);
        List<String> names = new ArrayList<String>(Arrays.asList(t).subList(2, t.length));
        if (t == ENGINE_TABLES[1]) {
            for (String[] custom : customizedColumns(handle.forSchema(schema))) {
                names.add(custom[0]);
            }
        }
        return columns(schemaName(schema), t[0], names.toArray(new String[0]));
    }

    /** The bindings' CustomizedSysTableColumns: sys_tablecolumns columns "Name=Attribute" from each column's other:Attribute. */
    static List<String[]> customizedColumns(ConnectionHandle handle) {
        List<String[]> custom = new ArrayList<String[]>();
        Object v = handle.getSettings().resolve(BindingKey.CustomizedSysTableColumns);
        for (String entry : v instanceof String[] ? (String[]) v : new String[0]) {
            String[] kv = entry.split("=", 2);
            custom.add(new String[] { kv[0].trim(), kv.length > 1 ? kv[1].trim() : kv[0].trim() });
        }
        return custom;
    }

    /**
     * A SELECT on a table the engine answers itself, evaluated as it asks: mysql.proc,
     * information_schema.PARAMETERS, or sys_tables and sys_tablecolumns of a schema without
     * scripts for them; null for any other table.
     */
    static RowCursor select(ConnectionHandle connection, SelectStatement statement) throws ConnectorException {
        String schema = statement.getSchemaName();
        String table = statement.getTableName();
        ConnectionHandle handle = connection.forSchema(schema);
        try {
            Scope result;
            if ("mysql".equalsIgnoreCase(schema) && "proc".equalsIgnoreCase(table)) {
                handle = connection;
                result = new ProcedureMetadataReader(new MetadataContext(handle, statement), columns(null, table, PROC)).execute();
            } else if ("information_schema".equalsIgnoreCase(schema) && "PARAMETERS".equalsIgnoreCase(table)) {
                handle = connection;
                ProcedureParameterCatalog query = new ProcedureParameterCatalog(new MetadataContext(handle, statement), columns(null, table, PARAMETERS));
                query.setProcedureFilter(whereEquals(statement.getCondition(), "SPECIFIC_NAME"));
                result = query.execute();
            } else if (isEngineTable(handle.getSchema(), table)) {
                String name = schemaName(handle.getSchema());
                String[] t = engineTable(table);
                List<ResultRow> rows = t == ENGINE_TABLES[0] ? tableRows(handle, name)
                    : columnRows(handle, name, whereEquals(statement.getCondition(), "TableName"), whereFilter(statement.getCondition(), "TableName"));
                result = new ResultTable(new MetadataContext(handle, statement), rows, engineColumns(handle, name, table));
            } else {
                return null;
            }
            RowReader reader = (RowReader) result;
            Column[] columns = reader.getColumns();
            List<Object[]> rows = new ArrayList<Object[]>();
            while (reader.next()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = reader.getObject(i, columns[i].getType());
                }
                rows.add(row);
            }
            reader.close();
            RowEvaluator evaluator = new RowEvaluator(columns, statement);
            evaluator.validate();
            List<Object[]> values = evaluator.evaluate(rows);
            return CursorFactory.forRows(handle, statement, evaluator.getResultColumns(), values);
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
    }

    /** sys_tables: the schema's tables. */
    private static List<ResultRow> tableRows(ConnectionHandle handle, String schema) throws Exception {
        List<ResultRow> rows = new ArrayList<ResultRow>();
        for (UniverseInfo t : listTables(handle, schema, null, null)) {
            ResultRow row = RowFactory.create();
            row.put("CatalogName", ConnectionHandle.CATALOG);
            row.put("SchemaName", schema);
            row.put("TableName", t.getName());
            row.put("TableType", t.getType());
            row.put("Description", t.getDescription());
            rows.add(row);
        }
        return rows;
    }

    /** sys_tablecolumns: the columns of the schema's tables, or of the table with this name, that the filter lets through. */
    private static List<ResultRow> columnRows(ConnectionHandle handle, String schema, String table, ColumnFilter tables) throws Exception {
        List<ResultRow> rows = new ArrayList<ResultRow>();
        for (UniverseInfo t : listTables(handle, schema, table, null)) {
            if (!tables.matches(t.getName())) {
                continue;
            }
            for (Column c : provider(handle, schema).getColumns(ConnectionHandle.CATALOG, schema, t.getName(), null)) {
                ResultRow row = RowFactory.create();
                row.put("CatalogName", ConnectionHandle.CATALOG);
                row.put("SchemaName", schema);
                row.put("TableName", t.getName());
                row.put("ColumnName", c.getColumnName());
                row.put("DataTypeName", c.getTypeName());
                row.put("DataType", String.valueOf(c.getType()));
                row.put("Length", String.valueOf(TypeInfo.precisionOf(c.getType(), c.getPrecision())));
                row.put("NumericPrecision", isNumber(c.getType()) ? String.valueOf(TypeInfo.precisionOf(c.getType(), 0)) : null);
                row.put("NumericScale", isNumber(c.getType()) ? String.valueOf(c.getScale()) : null);
                row.put("IsNullable", String.valueOf(nullable(c) != DatabaseMetaData.columnNoNulls));
                row.put("Description", remarks(c));
                row.put("Ordinal", String.valueOf(c.getIndex() + 1));
                row.put("IsKey", String.valueOf(c.isKey()));
                row.put("IsReadOnly", String.valueOf(c.isReadOnly()));
                row.put("IsAutoIncrement", String.valueOf(c.isAutoIncrement()));
                for (String[] custom : customizedColumns(handle.forSchema(schema))) {
                    row.put(custom[0], StringUtil.ifEmpty(c.getProperty("other:" + custom[1]), c.getProperty(custom[1])));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * sys_indexes (coreListIndexes): one row per key column of the schema's tables, or of the
     * table the TableName input (or the WHERE) names.
     */
    static void listIndexes(ConnectionHandle handle, Statement statement, ConnectionProperties properties) throws ConnectorException {
        String schema = schemaName(handle.getSchema());
        String table = StringUtil.ifEmpty(properties.get("TableName"), statement == null ? null : whereEquals(statement.getCondition(), "TableName"));
        if (schema == null) {
            return;
        }
        try {
            for (UniverseInfo t : listTables(handle, schema, table, null)) {
                for (Column c : provider(handle, schema).getColumns(ConnectionHandle.CATALOG, schema, t.getName(), null)) {
                    if (c.isKey()) {
                        properties.set("IndexName", keyName(t.getName()));
                        properties.set("ColumnName", c.getColumnName());
                        properties.set("CatalogName", ConnectionHandle.CATALOG);
                        properties.set("SchemaName", schema);
                        properties.set("TableName", t.getName());
                        properties.set("IsUnique", "true");
                        properties.set("IsPrimary", "true");
                        properties.set("Type", c.getTypeName());
                        properties.set("SortOrder", "A");
                        properties.commitRow();
                    }
                }
            }
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
    }

    // ---- DatabaseMetaData

    static RowCursor catalogs(ConnectionHandle handle) throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] { ConnectionHandle.CATALOG });
        return result(handle, "catalogs", new String[] { "TABLE_CAT" }, rows);
    }

    static RowCursor schemas(ConnectionHandle handle, String catalog, String schemaPattern) throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String schema : schemas(catalog, schemaPattern)) {
            rows.add(new Object[] { schema, ConnectionHandle.CATALOG });
        }
        return result(handle, "schemas", new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, rows);
    }

    static RowCursor tables(ConnectionHandle handle, String catalog, String schemaPattern, String tablePattern, String[] types)
            throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            for (String schema : schemas(catalog, schemaPattern)) {
                for (UniverseInfo t : listTables(handle, schema, tablePattern, types)) {
                    rows.add(new Object[] { ConnectionHandle.CATALOG, schema, t.getName(), t.getType(), t.getDescription(), null, null, null, null, null });
                }
            }
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
        sort(rows, 3, 0, 1, 2);
        return result(handle, "tables", TABLES, rows);
    }

    static RowCursor columns(ConnectionHandle handle, String catalog, String schemaPattern, String tablePattern, String columnPattern)
            throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            for (String schema : schemas(catalog, schemaPattern)) {
                for (UniverseInfo t : listTables(handle, schema, tablePattern, null)) {
                    for (Column c : provider(handle, schema).getColumns(ConnectionHandle.CATALOG, schema, t.getName(), columnPattern)) {
                        if (ParameterCollection.like(c.getColumnName(), columnPattern)) {
                            rows.add(columnRow(schema, t.getName(), c));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
        sort(rows, 0, 1, 2, 16);
        return result(handle, "columns", COLUMNS, rows);
    }

    private static Object[] columnRow(String schema, String table, Column c) {
        int type = c.getType();
        int size = TypeInfo.precisionOf(type, c.getPrecision());
        boolean number = isNumber(type);
        boolean text = type == Types.VARCHAR;
        int nullable = nullable(c);
        return new Object[] { ConnectionHandle.CATALOG, schema, table, c.getColumnName(), type, c.getTypeName(), size, null,
            number ? (Object) c.getScale() : null, number ? (Object) 10 : null, nullable, remarks(c), c.getProperty("default"), null, null,
            text ? (Object) size : null, c.getIndex() + 1, nullable == DatabaseMetaData.columnNoNulls ? "NO" : "YES", null, null, null, null,
            c.isAutoIncrement() ? "YES" : "NO", "NO" };
    }

    static RowCursor primaryKeys(ConnectionHandle handle, String catalog, String schema, String table) throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            for (String s : schemas(catalog, null)) {
                if (schema != null && !s.equalsIgnoreCase(schema)) {
                    continue;
                }
                for (UniverseInfo t : listTables(handle, s, table, null)) {
                    if (table != null && !t.getName().equalsIgnoreCase(table)) {
                        continue;
                    }
                    short sequence = 0;
                    for (Column c : provider(handle, s).getColumns(ConnectionHandle.CATALOG, s, t.getName(), null)) {
                        if (c.isKey()) {
                            rows.add(new Object[] { ConnectionHandle.CATALOG, s, t.getName(), c.getColumnName(), ++sequence, keyName(t.getName()) });
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
        sort(rows, 3);
        return result(handle, "primarykeys", PRIMARY_KEYS, rows);
    }

    static RowCursor procedures(ConnectionHandle handle, String catalog, String schemaPattern, String procedurePattern) throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            for (String schema : schemas(catalog, schemaPattern)) {
                ProcedureList list = listProcedures(handle, schema, procedurePattern);
                for (int i = 0; i < list.getCount(); i++) {
                    rows.add(new Object[] { list.getCatalogName(i), schema, list.getProcedureName(i), null, null, null,
                        list.getValueAt(i, "Description"), Short.valueOf(list.getValueAt(i, "ProcedureType")), list.getProcedureName(i) });
                }
            }
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
        return result(handle, "procedures", PROCEDURES, rows);
    }

    static RowCursor procedureColumns(ConnectionHandle handle, String catalog, String schemaPattern, String procedurePattern, String columnPattern)
            throws ConnectorException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            for (String schema : schemas(catalog, schemaPattern)) {
                ProcedureList procedures = listProcedures(handle, schema, procedurePattern);
                for (int n = 0; n < procedures.getCount(); n++) {
                    ProcedureParameterList list = new ProcedureParameterList(
                        provider(handle, schema).listParameters(ConnectionHandle.CATALOG, schema, procedures.getProcedureName(n)));
                    list.filter(ParameterCollection.PATTERN, columnPattern, "ColumnName");
                    list.setSortMode(2);
                    list.sort();
                    for (int i = 0; i < list.getCount(); i++) {
                        rows.add(parameterRow(schema, list.getParameter(i)));
                    }
                }
            }
        } catch (Exception e) {
            throw e instanceof ConnectorException ? (ConnectorException) e : ExceptionFactory.wrap(e);
        }
        return result(handle, "procedurecolumns", PROCEDURE_COLUMNS, rows);
    }

    private static Object[] parameterRow(String schema, ProcedureParameter p) {
        int type = p.getType();
        boolean nullable = p.getProperty("isnullable") != null ? StringUtil.toBoolean(p.getProperty("isnullable"), true) : p.isOptional();
        return new Object[] { ConnectionHandle.CATALOG, schema, p.getProcedureName(), p.getColumnName(), (short) p.getDirection(), type,
            p.getTypeName(), p.getPrecision(), p.getPrecision(), (short) p.getScale(), isNumber(type) ? (Object) (short) 10 : null,
            (short) (nullable ? DatabaseMetaData.procedureNullable : DatabaseMetaData.procedureNoNulls), p.description, p.getDefault(), null,
            null, type == Types.VARCHAR ? (Object) p.getPrecision() : null, p.getOrdinal(), nullable ? "YES" : "NO", p.getProcedureName() };
    }

    // ---- helpers

    /** The schemas of the catalog (a name; null for any, "" for none) that match the pattern. */
    private static List<String> schemas(String catalog, String schemaPattern) {
        List<String> schemas = new ArrayList<String>();
        if (catalog == null || ConnectionHandle.CATALOG.equalsIgnoreCase(catalog)) {
            for (String s : SCHEMAS) {
                if (ParameterCollection.like(s, schemaPattern)) {
                    schemas.add(s);
                }
            }
        }
        return schemas;
    }

    /** The tables of a schema whose names match the pattern, of the types given (null for all), by name. */
    private static List<UniverseInfo> listTables(ConnectionHandle handle, String schema, String pattern, String[] types) throws Exception {
        List<UniverseInfo> tables = new ArrayList<UniverseInfo>();
        // the provider answers a name found in the cache with that table alone, else with all the tables
        for (UniverseInfo t : provider(handle, schema).getUniverses(ConnectionHandle.CATALOG, schema, pattern, types)) {
            if (ParameterCollection.like(t.getName(), pattern)) {
                tables.add(t);
            }
        }
        return tables;
    }

    /** The procedures of a schema whose names match the pattern, by name. */
    private static ProcedureList listProcedures(ConnectionHandle handle, String schema, String pattern) throws Exception {
        ProcedureList list = new ProcedureList(provider(handle, schema).listProcedures(ConnectionHandle.CATALOG, schema));
        list.filter(ParameterCollection.PATTERN, pattern, "ProcedureName");
        list.sort();
        return list;
    }

    /** The value a WHERE compares a column with by =, among its AND terms; null when there is none. */
    static String whereEquals(Expression e, String column) {
        if (e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() == LogicalOperator.And) {
            String left = whereEquals(((BinaryExpression) e).getLeft(), column);
            return left != null ? left : whereEquals(((BinaryExpression) e).getRight(), column);
        }
        if (e instanceof ComparisonExpression && ((ComparisonExpression) e).getOperator() == ComparisonOperator.EQUAL) {
            ComparisonExpression c = (ComparisonExpression) e;
            Expression col = c.getLeft() instanceof ColumnExpression ? c.getLeft() : c.getRight();
            Expression value = col == c.getLeft() ? c.getRight() : c.getLeft();
            if (col instanceof ColumnExpression && ((ColumnExpression) col).getColumnName().equalsIgnoreCase(column) && value instanceof LiteralColumn
                && ((LiteralColumn) value).getValue() != null) {
                return ((LiteralColumn) value).getValue().toString();
            }
        }
        return null;
    }

    /** The metadata filter of a WHERE on a column: the values its AND terms compare the column with by = or IN (all pass without any). */
    static ColumnFilter whereFilter(Expression e, String column) {
        ColumnFilter filter = new ColumnFilter();
        whereValues(e, column, filter);
        return filter;
    }

    private static void whereValues(Expression e, String column, ColumnFilter filter) {
        if (e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() == LogicalOperator.And) {
            whereValues(((BinaryExpression) e).getLeft(), column, filter);
            whereValues(((BinaryExpression) e).getRight(), column, filter);
        } else if (e instanceof ComparisonExpression && ((ComparisonExpression) e).getLeft() instanceof ColumnExpression
                && ((ColumnExpression) ((ComparisonExpression) e).getLeft()).getColumnName().equalsIgnoreCase(column)) {
            ComparisonExpression c = (ComparisonExpression) e;
            boolean in = c.getOperator() == ComparisonOperator.IN && c.getRight() instanceof ExpressionList;
            for (Expression v : in ? ((ExpressionList) c.getRight()).getExpressions() : java.util.List.of(c.getRight())) {
                if ((in || c.getOperator() == ComparisonOperator.EQUAL) && v instanceof LiteralColumn && ((LiteralColumn) v).getValue() != null) {
                    filter.addValue(((LiteralColumn) v).getValue().toString());
                }
            }
        }
    }

    private static boolean isNumber(int type) {
        return (ValueTypeInfo.flags(type) & TypeMapper.NUMBER) != 0;
    }

    /** Key columns have values; the others as the column says. */
    private static int nullable(Column c) {
        return c.isKey() ? DatabaseMetaData.columnNoNulls : c.getNullability();
    }

    private static String remarks(Column c) {
        return StringUtil.ifEmpty(c.getProperty("desc"), c.getProperty("description"));
    }

    /** The name of a table's primary key. */
    private static String keyName(String table) {
        return "PK_" + table;
    }

    /** Columns from "Name:T" specs, T the type: V VARCHAR (also without ":T"), I INTEGER, S SMALLINT, B BOOLEAN, T TIMESTAMP. */
    private static TemplateEntry[] columns(String schema, String table, String... specs) {
        TemplateEntry[] columns = new TemplateEntry[specs.length];
        for (int i = 0; i < specs.length; i++) {
            int colon = specs[i].indexOf(':');
            char t = colon < 0 ? 'V' : specs[i].charAt(colon + 1);
            int type = t == 'I' ? Types.INTEGER : t == 'S' ? Types.SMALLINT : t == 'B' ? Types.BOOLEAN : t == 'T' ? Types.TIMESTAMP : Types.VARCHAR;
            columns[i] = MetadataQuery.column(i, schema, table, colon < 0 ? specs[i] : specs[i].substring(0, colon), type);
        }
        return columns;
    }

    /** Sorts rows by the values of the columns given, nulls first, text without regard to case. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void sort(List<Object[]> rows, int... keys) {
        rows.sort((a, b) -> {
            for (int k : keys) {
                Object x = a[k];
                Object y = b[k];
                int n = x == null || y == null ? (x == null ? (y == null ? 0 : -1) : 1)
                    : x instanceof String ? ((String) x).compareToIgnoreCase((String) y) : ((Comparable) x).compareTo(y);
                if (n != 0) {
                    return n;
                }
            }
            return 0;
        });
    }

    /** A DatabaseMetaData result: its rows, typed as its columns, in a cursor. */
    private static RowCursor result(ConnectionHandle handle, String name, String[] specs, List<Object[]> rows) throws ConnectorException {
        return CursorFactory.forRows(handle, new SelectStatement(new Aggregate(null, name, null)), columns(null, null, specs), rows);
    }
}
