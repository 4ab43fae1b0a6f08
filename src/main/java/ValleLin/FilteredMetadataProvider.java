/*
 * Answers column and universe lookups from a metadata cache when a table or universe name is
 * given, and otherwise passes them on to the wrapped provider. Before a cache lookup, null or
 * empty catalog and schema arguments are filled from the connection's current catalog and schema,
 * and those filled values also reach the delegate if the cache has no match. With no delegate, an
 * empty array is returned instead.
 */
package ValleLin;

public class FilteredMetadataProvider extends DelegatingMetadataProvider {
    private ResultContext connection;
    private MetadataCache metadataCache;
    private boolean exactFilterEnabled;

    public FilteredMetadataProvider(ResultContext context, MetadataProvider provider, MetadataCache cache) {
        super(context, provider);
        this.connection = context;
        this.metadataCache = cache;
        // Read once at construction; false is the fallback when the binding is absent.
        this.exactFilterEnabled = this.connection.getBoolean(BindingKey.SupportsMetadataTableExactFilter, false);
    }

    @Override
    public Column[] getColumns(String catalogPattern, String schemaPattern, String tablePattern, String columnPattern) throws Exception {
        if(!StringUtil.isEmpty(tablePattern)) {
            catalogPattern = StringUtil.valueOrDefault(catalogPattern, this.connection.getCatalog());
            schemaPattern = StringUtil.valueOrDefault(schemaPattern, this.connection.getSchema());
            Column[] columns = this.metadataCache.findColumns(catalogPattern, schemaPattern, tablePattern);
            if(columns != null) {
                // Catalog, schema and table were matched by the cache lookup, so only the column
                // pattern is applied to the cached columns.
                return java.util.Arrays.stream(columns).filter(c -> ParameterCollection.like(c.getColumnName(), columnPattern)).toArray(Column[]::new);
            }
        }

        return this.delegate != null?this.delegate.getColumns(catalogPattern, schemaPattern, tablePattern, columnPattern):new Column[0];
    }

    @Override
    public UniverseInfo[] getUniverses(String mdDatabase, String mdSchemaName, String universeName, String[] universeTypes) throws Exception {
        if(!StringUtil.isEmpty(universeName)) {
            mdDatabase = StringUtil.valueOrDefault(mdDatabase, this.connection.getCatalog());
            mdSchemaName = StringUtil.valueOrDefault(mdSchemaName, this.connection.getSchema());
            UniverseInfo universe = this.metadataCache.findUniverse(mdDatabase, mdSchemaName, universeName);
            // A cached universe is returned only if no type list is given or its type is in the
            // list; otherwise the delegate is asked.
            if(universe != null && (universeTypes == null || StringUtil.contains(universeTypes, universe.getType()))) {
                return new UniverseInfo[]{universe};
            }
        }

        // The universe name reaches the delegate only when exact filtering is enabled; otherwise
        // null is passed in its place.
        return this.delegate != null?this.delegate.getUniverses(mdDatabase, mdSchemaName, this.exactFilterEnabled?universeName:null, universeTypes):new UniverseInfo[0];
    }
}
