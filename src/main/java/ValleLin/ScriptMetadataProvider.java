package ValleLin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The metadata of a schema as ResourceCatalog's scripts give it: each NAME.RSD a table, a TABLE
 * or VIEW as the schema's table list says, else a SYSTEM TABLE, with the script's attr columns;
 * each NAME.RSB a procedure with its inputs and outputs. A schema without sys_tables and
 * sys_tablecolumns scripts has them as the engine answers them (CatalogMetadata). The scripts are
 * read through the connection's metadata cache; hidden and internal ones are left out.
 */
public class ScriptMetadataProvider implements MetadataProvider {
    /** ProcedureList's filter of the procedures that are not hidden. */
    private static final int NOT_HIDDEN = 1001;

    private final ConnectionHandle connection;

    public ScriptMetadataProvider(ConnectionHandle connection) {
        this.connection = connection;
    }

    @Override
    public Column[] getColumns(String catalog, String schema, String table, String column) throws ConnectorException {
        List<Column> columns = new ArrayList<Column>();
        for (UniverseInfo info : getUniverses(catalog, schema, table, null)) {
            Column[] all = CatalogMetadata.isEngineTable(info.getSchema(), info.getName())
                ? CatalogMetadata.engineColumns(this.connection, info.getSchema(), info.getName())
                : QueryBuilder.getScript(this.connection.forSchema(info.getSchema()), info.getName(), false).getColumns();
            for (Column c : PseudoColumnFilter.visible(this.connection, info.getName(), all)) {
                if (ParameterCollection.like(c.getColumnName(), column)) {
                    columns.add(c);
                }
            }
        }
        return columns.toArray(new Column[0]);
    }

    @Override
    public UniverseInfo[] getUniverses(String catalog, String schema, String name, String[] types) throws ConnectorException {
        if (!isCatalog(catalog, schema)) {
            return new UniverseInfo[0];
        }
        List<UniverseInfo> tables = new ArrayList<UniverseInfo>();
        for (ScriptInfo script : scripts(catalog, schema, false)) {
            tables.add(script.getInfo());
        }
        tables.addAll(Arrays.asList(CatalogMetadata.engineTables(schemaOf(schema))));
        // the universe schema's tables are the server's universes, as ListTables lists them
        ConnectionHandle handle = this.connection.forSchema(schemaOf(schema));
        ConnectionProperties listing = new ConnectionProperties(handle);
        listing.setInput("TableType", types == null ? null : String.join(",", types));
        if ("SAPBusinessObjectsBI".equals(schemaOf(schema)) && QueryBuilder.shouldListTables(listing)) {
            tables.addAll(UniverseViewSync.tables(DefaultBinding.getConnection(handle), handle, listing));
        }
        tables.removeIf(t -> MetadataCache.isHidden(t) || !ParameterCollection.like(t.getName(), name)
            || (types != null && !StringUtil.containsIgnoreCase(types, t.getType())));
        tables.sort(Comparator.comparing(UniverseInfo::getName, String.CASE_INSENSITIVE_ORDER));
        return tables.toArray(new UniverseInfo[0]);
    }

    @Override
    public ProcedureInfo[] listProcedures(String catalog, String schema) throws ConnectorException {
        List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
        for (ScriptInfo script : scripts(catalog, schema, true)) {
            UniverseInfo info = script.getInfo();
            boolean results = Arrays.stream(script.getParameters()).anyMatch(p -> p.getDirection() == java.sql.DatabaseMetaData.procedureColumnOut);
            ProcedureInfo procedure = new ProcedureInfo(ConnectionHandle.CATALOG, schemaOf(schema), info.getName(), info.getDescription(),
                results ? java.sql.DatabaseMetaData.procedureReturnsResult : java.sql.DatabaseMetaData.procedureNoResult, MetadataCache.isHidden(info));
            for (ProcedureParameter p : script.getParameters()) {
                if (p.getDirection() == java.sql.DatabaseMetaData.procedureColumnIn) {
                    procedure.addParameter(p.name, p.values, p.defaultValue, p.description, p.required, p.type, p.supportsStreams);
                }
            }
            procedures.add(procedure);
        }
        ProcedureList list = new ProcedureList(procedures.toArray(new ProcedureInfo[0]));
        list.filter(NOT_HIDDEN, null, null);
        list.sort();
        return list.getProcedures();
    }

    @Override
    public ProcedureParameter[] listParameters(String catalog, String schema, String procedure) throws ConnectorException {
        ScriptInfo script = new MetadataCache(this.connection).findScript(StringUtil.valueOrDefault(catalog, ConnectionHandle.CATALOG),
            schemaOf(schema), procedure, true);
        return script == null ? new ProcedureParameter[0] : script.getParameters();
    }

    /** The schema's name as the catalog spells it (the connection's schema when null), or null when the catalog has no such schema. */
    private String schemaOf(String schema) {
        return CatalogMetadata.schemaName(StringUtil.valueOrDefault(schema, this.connection.getSchema()));
    }

    /** Whether the catalog and schema are this catalog's and one of its schemas. */
    private boolean isCatalog(String catalog, String schema) {
        return (catalog == null || ConnectionHandle.CATALOG.equalsIgnoreCase(catalog)) && schemaOf(schema) != null;
    }

    /** The scripts of the tables (NAME.RSD) or the procedures (NAME.RSB) of the schema, through the metadata cache. */
    private List<ScriptInfo> scripts(String catalog, String schema, boolean procedures) throws ConnectorException {
        List<ScriptInfo> scripts = new ArrayList<ScriptInfo>();
        if (!isCatalog(catalog, schema)) {
            return scripts;
        }
        ConnectionHandle handle = this.connection.forSchema(schemaOf(schema));
        String[] names = ResourceCatalog.forSchema(schemaOf(schema)).getResourceNames();
        Arrays.sort(names);
        for (String resource : names) {
            if (resource.endsWith(procedures ? ".RSB" : ".RSD")) {
                scripts.add(QueryBuilder.getScript(handle, resource.substring(0, resource.length() - 4), procedures));
            }
        }
        return scripts;
    }
}
