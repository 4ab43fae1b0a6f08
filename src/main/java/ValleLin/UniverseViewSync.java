package ValleLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the server's universes as the tables of the universe schema (sys_tables,
 * SAPBusinessObjectsBI.ListTables). The universes come from GET sl/v1/universes (paged with
 * offset and limit); each is loaded (its objects and capabilities, see UniverseLoader.loadSchema)
 * so that its table carries other:universeid, other:universecuid, other:universetype,
 * other:columnkeys (the ids of its objects) and the capability properties. The list is kept in
 * the connection's metadata cache.
 */
public class UniverseViewSync implements Command {
    private static final String CACHE_KEY = "universes:tables";
    private static final int PAGE_SIZE = 50;

    private final RestSession session;
    private final ConnectionHandle connection;
    private final ConnectionProperties properties;

    public UniverseViewSync(RestSession session, ConnectionHandle connection, ConnectionProperties properties) {
        this.session = session;
        this.connection = connection;
        this.properties = properties;
    }

    /** One row per universe table: Id, CatalogName, SchemaName, TableName, TableType#, Description and its properties. */
    @Override
    public void run() throws ConnectorException {
        for (UniverseInfo table : tables(this.session, this.connection, this.properties)) {
            this.properties.set("Id", table.getProperty("other:universeid"));
            this.properties.set("CatalogName", table.getCatalog());
            this.properties.set("SchemaName", table.getSchema());
            this.properties.set("TableName", table.getName());
            // sys_tables names the column TableType#
            this.properties.set("TableType#", table.getType());
            this.properties.set("Description", table.getDescription());
            for (String name : table.getPropertyNames()) {
                this.properties.set(name, table.getProperty(name));
            }
            this.properties.commitRow();
        }
    }

    /** The universe tables of the connection, listed on first use. A name used twice gets the universe id after it. */
    @SuppressWarnings("unchecked")
    public static List<UniverseInfo> tables(RestSession session, ConnectionHandle connection, ConnectionProperties properties) throws ConnectorException {
        Object cached = connection.getCached(CACHE_KEY);
        if (cached instanceof List) {
            return (List<UniverseInfo>) cached;
        }
        List<UniverseInfo> tables = new ArrayList<UniverseInfo>();
        Set<String> names = new HashSet<String>();
        for (ResultRow universe : listUniverses(session, properties)) {
            String id = universe.get("id");
            UniverseRef ref = new UniverseRef(id);
            UniverseLoader.loadSchema(ref, true, true, session, properties);
            List<String> keys = new ArrayList<String>();
            for (UniverseItem item : ref.getItems()) {
                keys.add(item.id);
            }
            ArrayList<String> values = new ArrayList<String>();
            add(values, "other:universeid", id);
            add(values, "other:universecuid", universe.get("cuid"));
            add(values, "other:universetype", StringUtil.ifEmpty(ref.universeType, universe.get("type")));
            add(values, "other:columnkeys", String.join(",", keys));
            HashMap<String, String> capabilities = ref.getProperties();
            for (String name : StringUtil.sortedKeys(capabilities, true)) {
                add(values, name, capabilities.get(name));
            }
            String name = StringUtil.ifEmpty(universe.get("name"), id);
            if (!names.add(name.toLowerCase())) {
                name = name + "_" + id;
                names.add(name.toLowerCase());
            }
            tables.add(new UniverseInfo(connection.getCatalog(), connection.getSchema(), name,
                StringUtil.defaultIfNull(universe.get("description"), ""), name, "VIEW", false, values));
        }
        connection.putCached(CACHE_KEY, tables);
        return tables;
    }

    private static void add(ArrayList<String> values, String name, String value) {
        values.add(name);
        values.add(value);
    }

    /** Every universe of GET sl/v1/universes, page by page. */
    private static List<ResultRow> listUniverses(RestSession session, ConnectionProperties properties) throws ConnectorException {
        List<ResultRow> universes = new ArrayList<ResultRow>();
        for (int offset = 0;; offset += PAGE_SIZE) {
            ResponseCollector page = new ResponseCollector();
            JsonRequestOptions options = new JsonRequestOptions(properties);
            options.setCollector(page);
            options.setRootPath("/json/universes/universe");
            String url = session.getPathBuilder().appendPath(new String[] { "sl", "v1", "universes" })
                .addQuery("offset", String.valueOf(offset)).addQuery("limit", String.valueOf(PAGE_SIZE)).toString();
            session.sendRequest("GET", session.createJsonRequest(url, null, options));
            universes.addAll(page.getRows());
            if (page.getRows().size() < PAGE_SIZE) {
                return universes;
            }
        }
    }
}
