package ValleLin;

import java.sql.Types;

/**
 * The engine's lookups that the operations call: the schemas, the tables' and procedures'
 * scripts with their info, columns and parameters, and how values are typed in requests.
 */
public class QueryBuilder {
    private QueryBuilder() {
    }

    /** The schema of the catalog with the exact spelling of its name, or null. */
    public static ConnectionInfo findConnectionInfo(ConnectionHandle handle, String catalog, String schema) {
        for (String s : new String[] { "Administration", "Reporting", "SAPBusinessObjectsBI" }) {
            if (s.equalsIgnoreCase(schema) && ResourceCatalog.hasSchema(s)) {
                return new ConnectionInfo(s);
            }
        }
        return null;
    }

    /** The statement kind of a script method: GET SELECT, POST INSERT, MERGE UPDATE, DELETE DELETE. */
    public static String nameOf(SessionUser user) {
        String method = user == null ? "" : StringUtil.ifEmpty(user.getMethod(), "").toUpperCase();
        switch (method) {
            case "GET": return "SELECT";
            case "POST": return "INSERT";
            case "MERGE":
            case "PUT": return "UPDATE";
            default: return method;
        }
    }

    /** The script of a table (or, when procedure, of a procedure) of the handle's schema; kept in the metadata cache. */
    public static ScriptInfo getScript(ConnectionHandle handle, String name, boolean procedure) throws ConnectorException {
        String key = "script:" + handle.getSchema() + "." + name + (procedure ? ".rsb" : ".rsd");
        Object cached = handle.getCached(key);
        if (cached instanceof ScriptInfo) {
            return (ScriptInfo) cached;
        }
        ScriptInfo script = ScriptInfo.load(handle.getSchema(), name, procedure);
        if (script == null && !procedure && "SAPBusinessObjectsBI".equalsIgnoreCase(handle.getSchema())) {
            script = universeScript(handle, name);
        }
        if (script == null) {
            throw ErrorFactory.create(ErrorCategory.METADATA, procedure ? "Unknown procedure [{0}.{1}]." : "Unknown table [{0}.{1}].",
                handle.getSchema(), name);
        }
        handle.putCached(key, script);
        return script;
    }

    public static UniverseInfo getUniverseInfo(ConnectionHandle handle, String table, boolean required) throws ConnectorException {
        return getScript(handle, table, false).getInfo();
    }

    public static UniverseInfo buildUniverseInfo(ConnectionHandle handle, String table, boolean required) throws ConnectorException {
        return getUniverseInfo(handle, table, required);
    }

    public static ItemMap getItemMap(ConnectionHandle handle, String table) throws ConnectorException {
        return getScript(handle, table, false).getItemMap();
    }

    public static ProcedureParameterList getProcedureParameters(ConnectionHandle handle, String procedure) throws ConnectorException {
        return new ProcedureParameterList(getScript(handle, procedure, true).getParameters());
    }

    /** How a value of a SQL type goes into a JSON body. */
    public static int resolveParamType(int sqlType, int defaultType) {
        switch (sqlType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return ParamType.BOOLEAN;
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return ParamType.NUMBER;
            default:
                return defaultType;
        }
    }

    public static int resolveType(int sqlType, int defaultType) {
        return resolveParamType(sqlType, defaultType);
    }

    /** Whether a column's other:supportedOperators list holds the operator. */
    public static boolean supportsOperator(String supportedOperators, ComparisonOperator operator) {
        for (String op : StringUtil.split(supportedOperators, ',')) {
            if (op.trim().equalsIgnoreCase(operator.getText())) {
                return true;
            }
        }
        return false;
    }

    public static String getColumnLabel(Column column) {
        return column.getColumnLabel();
    }

    /** The info of a table whose hierarchy levels are asked for. */
    public static UniverseInfo buildHierarchyInfo(ConnectionHandle handle, String schema, String table, String alias, boolean required,
            boolean cached) throws ConnectorException {
        return getUniverseInfo(handle.forSchema(schema), table, required);
    }

    /**
     * Fills the {Column} parts of the first path whose parts all have values, taking those values
     * out of the list; the values left become the query's parameters.
     */
    public static String buildPath(java.util.List<ColumnValue> values, String[] paths, boolean encode, boolean consume, boolean allowMissing,
            boolean keepBraces, String queryOptions) throws ConnectorException {
        String missing = null;
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)\\}").matcher(path);
            StringBuilder sb = new StringBuilder();
            java.util.List<ColumnValue> used = new java.util.ArrayList<ColumnValue>();
            boolean complete = true;
            while (m.find()) {
                ColumnValue v = null;
                for (ColumnValue cv : values) {
                    v = v == null && cv.name.equalsIgnoreCase(m.group(1)) ? cv : v;
                }
                if (v == null || v.value == null) {
                    complete = false;
                    missing = missing == null ? m.group(1) : missing;
                    m.appendReplacement(sb, keepBraces ? "{$1}" : "");
                } else {
                    used.add(v);
                    String text = encode ? java.net.URLEncoder.encode(v.value, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20") : v.value;
                    m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(text));
                }
            }
            m.appendTail(sb);
            if (complete || allowMissing) {
                if (consume) {
                    values.removeAll(used);
                }
                return StringUtil.isEmpty(queryOptions) ? sb.toString() : sb + (sb.indexOf("?") < 0 ? "?" : "&") + queryOptions;
            }
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "The column [{0}] is required in the WHERE clause (as {0} = value) to query this table.",
            missing);
    }

    // universe tables (SAPBusinessObjectsBI schema)

    /**
     * The script of a universe-schema table that ResourceCatalog lacks: a schema file that
     * CreateSchema wrote, else a universe, read through the provider operation; null if neither.
     */
    private static ScriptInfo universeScript(ConnectionHandle handle, String name) throws ConnectorException {
        ScriptInfo file = schemaFile(handle, name);
        if (file != null) {
            return file;
        }
        ConnectionProperties properties = new ConnectionProperties(handle);
        UniverseInfo info = parseTable(properties, name, false);
        return info == null ? null : ScriptInfo.parse(handle.getSchema(), info.getName(), buildSchema(info, loadItems(properties, info.getName()).getColumns(),
            OperationExecutor.PROVIDER_OPERATION, null, null, null, null), false);
    }

    /** Whether sys_tables has to list the universes: not when it asks only for another catalog, schema or table type. */
    public static boolean shouldListTables(ConnectionProperties properties) {
        String catalog = properties.get("CatalogName");
        String schema = properties.get("SchemaName");
        String type = properties.get("TableType");
        if (!StringUtil.isEmpty(catalog) && !catalog.equalsIgnoreCase(ConnectionHandle.CATALOG)) {
            return false;
        }
        if (!StringUtil.isEmpty(schema) && !schema.equalsIgnoreCase("SAPBusinessObjectsBI")) {
            return false;
        }
        return StringUtil.isEmpty(type) || StringUtil.containsIgnoreCase(StringUtil.split(type, ','), "VIEW");
    }

    /**
     * The info of a table of the universe schema: a schema file written by CreateSchema
     * (Location/NAME.rsd), else a universe as ListTables lists it; null (or an error when required) if neither.
     */
    public static UniverseInfo parseTable(ConnectionProperties properties, String table, boolean required) throws ConnectorException {
        ConnectionHandle handle = properties.getConnection();
        ScriptInfo file = schemaFile(handle, table);
        UniverseInfo info = file != null ? file.getInfo() : null;
        if (info == null) {
            String name = StringUtil.cleanName(table);
            for (UniverseInfo t : UniverseViewSync.tables(DefaultBinding.getConnection(handle), handle, properties)) {
                if (info == null && t.getName().equalsIgnoreCase(name)) {
                    info = t;
                }
            }
        }
        if (info == null && required) {
            throw ErrorFactory.create(ErrorCategory.METADATA, "Unknown table [{0}].", table);
        }
        return info;
    }

    /** The universe table of a universe given by its name, id or CUID. */
    public static UniverseInfo findUniverse(ConnectionHandle handle, String universe, boolean required) throws ConnectorException {
        for (UniverseInfo t : UniverseViewSync.tables(DefaultBinding.getConnection(handle), handle, new ConnectionProperties(handle))) {
            if (t.getName().equalsIgnoreCase(universe) || StringUtil.equals(t.getProperty("other:universeid"), universe)
                || StringUtil.equalsIgnoreCase(t.getProperty("other:universecuid"), universe)) {
                return t;
            }
        }
        if (required) {
            throw ErrorFactory.create(ErrorCategory.METADATA, "Unknown universe [{0}].", universe);
        }
        return null;
    }

    /**
     * The columns of a universe-schema table, kept in the metadata cache: a schema file's attr
     * columns, else the rows of ListColumns (UniverseColumnLister) with their other:* values as attributes.
     */
    public static ItemMap loadItems(ConnectionProperties properties, String table) throws ConnectorException {
        ConnectionHandle handle = properties.getConnection();
        String key = "universes:columns:" + table;
        Object cached = handle.getCached(key);
        if (cached instanceof ItemMap) {
            return (ItemMap) cached;
        }
        ScriptInfo file = schemaFile(handle, table);
        ItemMap items;
        if (file != null) {
            items = file.getItemMap();
        } else {
            ConnectionProperties listing = new ConnectionProperties(handle);
            listing.setInput("TableName", table);
            new UniverseColumnLister(DefaultBinding.getConnection(handle), handle, listing).run();
            java.util.List<String> listed = java.util.Arrays.asList("columnname", "tablename", "basecatalogname", "baseschemaname",
                "datatypename", "isreadonly");
            java.util.List<Column> columns = new java.util.ArrayList<Column>();
            for (ResultRow row : listing.getRows()) {
                java.util.Hashtable<String, String> attributes = new java.util.Hashtable<String, String>();
                for (String name : row.keys()) {
                    if (row.get(name) != null && !listed.contains(name.toLowerCase())) {
                        attributes.put(name, row.get(name));
                    }
                }
                // ListColumns shows the object type for people (Dimension, DimensionAttribute, Measure); queries use the item type
                String objectType = row.get("other:type");
                if (objectType != null) {
                    attributes.put("other:type", objectType.equalsIgnoreCase("DimensionAttribute") ? "attribute" : objectType.toLowerCase());
                }
                int type;
                try {
                    type = java.sql.JDBCType.valueOf(row.get("DataTypeName")).getVendorTypeNumber();
                } catch (RuntimeException e) {
                    type = Types.VARCHAR;
                }
                String name = row.get("ColumnName");
                columns.add(new Column(columns.size(), handle.getCatalog(), handle.getSchema(), table, table, name, name, 0, type,
                    type == Types.VARCHAR ? TypeInfo.TEXT_SIZE : 0, 0, false, true, false, true, true, false, false, null, null, attributes));
            }
            items = new ItemMap(columns.toArray(new Column[0]));
        }
        items = new ItemMap(PseudoColumnFilter.visible(handle, table, items.getColumns()));
        handle.putCached(key, items);
        return items;
    }

    /** A table's schema file in the Location folder, or null. */
    private static ScriptInfo schemaFile(ConnectionHandle handle, String table) throws ConnectorException {
        String location = handle.getProperty("Location");
        if (StringUtil.isEmpty(location) || StringUtil.isEmpty(table)) {
            return null;
        }
        String path = StringUtil.combinePath(location, StringUtil.toFileName(StringUtil.cleanName(table)) + ".rsd");
        if (!StringUtil.fileExists(path)) {
            return null;
        }
        try {
            return ScriptInfo.parse(handle.getSchema(), StringUtil.cleanName(table), StringUtil.readFileText(null, path), false);
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /**
     * The schema file (RSD) of a table: its rsb:info with the table's properties and an attr per
     * column, and a GET script pushing the select operation (and POST, MERGE, DELETE scripts for
     * the operations given); inputs are extra input names of the info.
     */
    public static String buildSchema(UniverseInfo info, Column[] columns, String selectOperation, String insertOperation,
            String updateOperation, String deleteOperation, String[] inputs) throws ConnectorException {
        XmlElement script = new XmlElement("rsb:script");
        script.addAttribute("xmlns:rsb", "http://www.rssbus.com/ns/rsbscript/2");
        XmlElement rsbInfo = new XmlElement("rsb:info");
        rsbInfo.addAttribute("title", info.getName());
        rsbInfo.addAttribute("description", StringUtil.defaultIfNull(info.getDescription(), ""));
        for (String name : info.getPropertyNames()) {
            if (!name.equalsIgnoreCase("title") && !name.equalsIgnoreCase("description")) {
                rsbInfo.addAttribute(name, info.getProperty(name));
            }
        }
        for (Column column : columns) {
            XmlElement attr = new XmlElement("attr");
            attr.addAttribute("name", column.getName());
            attr.addAttribute("xs:type", xsType(column.getType()));
            attr.addAttribute("readonly", "true");
            for (String name : column.getAttributeNames()) {
                if (!name.equals("name") && !name.equals("xs:type") && !name.equals("readonly")) {
                    attr.addAttribute(name, column.getAttribute(name));
                }
            }
            rsbInfo.addChild(attr);
        }
        for (String input : inputs == null ? new String[0] : inputs) {
            XmlElement element = new XmlElement("input");
            element.addAttribute("name", input);
            rsbInfo.addChild(element);
        }
        script.addChild(rsbInfo);
        String[][] operations = { { "GET", selectOperation }, { "POST", insertOperation }, { "MERGE", updateOperation },
            { "DELETE", deleteOperation } };
        for (String[] operation : operations) {
            if (operation[1] != null) {
                XmlElement method = new XmlElement("rsb:script");
                method.addAttribute("method", operation[0]);
                XmlElement push = new XmlElement("rsb:push");
                push.addAttribute("op", operation[1]);
                method.addChild(push);
                script.addChild(method);
            }
        }
        StringBuilder text = new StringBuilder();
        script.writeXml("", text);
        return text.toString();
    }

    /** The script type (xs:type) of a java.sql.Types code. */
    private static String xsType(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return "int";
            case Types.BIGINT:
                return "long";
            case Types.BOOLEAN:
            case Types.BIT:
                return "bool";
            case Types.TIMESTAMP:
                return "datetime";
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return "double";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "decimal";
            default:
                return "string";
        }
    }

    /**
     * Splits a comparison into its column and its constant value(s), the column on either side:
     * a column of the table against a value, or against the values of an IN list. operator is the
     * comparison as the caller pushes it, read with the column first: with the column on the right,
     * it must be the swapped operator (a &lt; b as b &gt; a). False when the comparison is not of that
     * kind (two columns, an expression, a parameter without a value).
     */
    public static boolean resolveComparison(ComparisonExpression expression, ColumnOperand column, ColumnOperand value, ItemMap table,
            ComparisonOperator operator, java.util.List<Object> parameters) throws ConnectorException {
        Expression columnSide;
        Expression valueSide;
        if (expression.getLeft() instanceof ObjectOperand && !(expression.getRight() instanceof ObjectOperand)) {
            columnSide = expression.getLeft();
            valueSide = expression.getRight();
            if (operator != expression.getOperator()) {
                return false;
            }
        } else if (expression.getRight() instanceof ObjectOperand && !(expression.getLeft() instanceof ObjectOperand)) {
            columnSide = expression.getRight();
            valueSide = expression.getLeft();
            if (operator != expression.getOperator().swap()) {
                return false;
            }
        } else {
            return false;
        }
        java.util.ArrayList<String> values = null;
        String text;
        if (valueSide instanceof ExpressionList) {
            values = new java.util.ArrayList<String>();
            for (Expression e : ((ExpressionList) valueSide).getExpressions()) {
                if (!(e instanceof LiteralColumn) || !isBound((LiteralColumn) e, parameters)) {
                    return false;
                }
                values.add(textOf(valueOf((LiteralColumn) e, parameters)));
            }
            text = values.isEmpty() ? null : values.get(0);
        } else if (valueSide instanceof LiteralColumn && isBound((LiteralColumn) valueSide, parameters)) {
            text = textOf(valueOf((LiteralColumn) valueSide, parameters));
        } else {
            return false;
        }
        resolveOperand((ObjectOperand) columnSide, column, table, parameters);
        value.setText(text);
        value.setValues(values);
        return true;
    }

    /** Fills an operand with the table's column that a column reference names; an unknown column is an error. */
    public static void resolveOperand(ObjectOperand operand, ColumnOperand target, ItemMap table, java.util.List<Object> parameters)
            throws ConnectorException {
        Column column = table.findColumn(operand.getColumnName());
        target.setColumn(column);
        target.setText(column.getName());
    }

    /** A parameter (?) has a value when the list gives one or it was bound. */
    private static boolean isBound(LiteralColumn literal, java.util.List<Object> parameters) {
        int index = literal.getParameterIndex();
        return index < 0 || literal.getValue() != null || (parameters != null && index < parameters.size());
    }

    private static Object valueOf(LiteralColumn literal, java.util.List<Object> parameters) {
        int index = literal.getParameterIndex();
        return index >= 0 && parameters != null && index < parameters.size() ? parameters.get(index) : literal.getValue();
    }

    private static String textOf(Object value) {
        return value == null ? null : value.toString();
    }

    /** A table's name for messages. */
    public static String tableNameOf(UniverseInfo info) {
        return info == null ? "" : info.getName();
    }

    /** A column's name for messages. */
    public static String columnNameOf(Column column) {
        return column == null ? "" : column.getName();
    }

    /** A select-list item for messages: [function([distinct ]][qualifier.]name[)]. */
    public static String describeColumn(String function, String distinct, String qualifier, String name) {
        String column = (StringUtil.isEmpty(qualifier) ? "" : qualifier + ".") + name;
        if (StringUtil.isEmpty(function)) {
            return column;
        }
        return function + "(" + (StringUtil.isEmpty(distinct) ? "" : distinct + " ") + column + ")";
    }

    /** Takes a script out of the metadata cache: getScript reads it again. */
    public static void forgetScript(ConnectionHandle handle, String name, boolean procedure) {
        handle.putCached("script:" + handle.getSchema() + "." + name + (procedure ? ".rsb" : ".rsd"), null);
    }
}
