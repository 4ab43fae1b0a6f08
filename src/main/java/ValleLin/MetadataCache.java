package ValleLin;

/**
 * The metadata cache of a connection: the scripts of the catalog's tables and procedures, each
 * parsed once and kept in the connection's cache (QueryBuilder.getScript). It answers for one
 * table by its exact name. SYS_CLEARMETADATACACHE empties it, all of it or, by CacheType and
 * Name, the scripts of the tables or of the procedures (of that name): the next lookup reads them
 * again.
 */
public class MetadataCache {
    private final ConnectionHandle connection;

    public MetadataCache(ConnectionHandle connection) {
        this.connection = connection;
    }

    /** The columns of a table, or null when the schema has no table of that name. */
    public Column[] findColumns(String catalog, String schema, String table) throws ConnectorException {
        ScriptInfo script = findScript(catalog, schema, table, false);
        return script == null ? null : script.getColumns();
    }

    /** A table or view, or null when the schema has none of that name. */
    public UniverseInfo findUniverse(String catalog, String schema, String name) throws ConnectorException {
        ScriptInfo script = findScript(catalog, schema, name, false);
        return script == null ? null : script.getInfo();
    }

    /** The script of a table or procedure, or null when the schema has none of that name, or a hidden or internal one. */
    public ScriptInfo findScript(String catalog, String schema, String name, boolean procedure) throws ConnectorException {
        if (!ConnectionHandle.CATALOG.equalsIgnoreCase(catalog) || StringUtil.isEmpty(schema) || StringUtil.isEmpty(name)
            || !ResourceCatalog.hasSchema(schema) || !ResourceCatalog.forSchema(schema).hasResource(name + (procedure ? ".RSB" : ".RSD"))) {
            return null;
        }
        ScriptInfo script = QueryBuilder.getScript(this.connection.forSchema(schema), name, procedure);
        return isHidden(script.getInfo()) ? null : script;
    }

    /** Whether a script is hidden (other:ishidden) or internal (other:isinternal), and so not listed. */
    static boolean isHidden(UniverseInfo info) {
        return StringUtil.toBoolean(info.getProperty("other:ishidden"), false) || StringUtil.toBoolean(info.getProperty("other:isinternal"), false);
    }

    /**
     * Empties the cache. cacheType All (or none) and no name empty all of it; Tables, Views and
     * TableColumns the tables' scripts, Procedures and ProcedureParameters the procedures'; a
     * name only the scripts of that name.
     */
    public void clear(String cacheType, String name) throws ConnectorException {
        String type = StringUtil.ifEmpty(cacheType, "All");
        boolean all = type.equalsIgnoreCase("All");
        boolean tables = all || StringUtil.containsIgnoreCase(new String[] { "Tables", "Views", "TableColumns" }, type);
        boolean procedures = all || StringUtil.containsIgnoreCase(new String[] { "Procedures", "ProcedureParameters" }, type);
        if (!tables && !procedures) {
            throw ErrorFactory.create(ErrorCategory.USAGE,
                "Unknown cache type [{0}]: All, Tables, Views, TableColumns, Procedures or ProcedureParameters.", cacheType);
        }
        if (all && StringUtil.isEmpty(name)) {
            this.connection.clearCache();
            return;
        }
        for (String schema : CatalogMetadata.SCHEMAS) {
            ConnectionHandle handle = this.connection.forSchema(schema);
            for (String resource : ResourceCatalog.forSchema(schema).getResourceNames()) {
                boolean procedure = resource.endsWith(".RSB");
                String script = resource.substring(0, resource.lastIndexOf('.'));
                if ((procedure ? procedures : tables) && (StringUtil.isEmpty(name) || script.equalsIgnoreCase(name))) {
                    QueryBuilder.forgetScript(handle, script, procedure);
                }
            }
        }
    }
}
