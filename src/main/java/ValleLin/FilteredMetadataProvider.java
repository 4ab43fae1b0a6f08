package ValleLin;

public class FilteredMetadataProvider extends DelegatingMetadataProvider {
    private ResultContext connection;
    private MetadataCache metadataReader;
    private boolean exactFilterEnabled;

    public FilteredMetadataProvider(ResultContext prop, MetadataProvider provider, MetadataCache reader) {
        super(prop, provider);
        this.connection = prop;
        this.metadataReader = reader;
        this.exactFilterEnabled = this.connection.getBoolean(BindingKey.SupportsMetadataTableExactFilter, false);
    }

    @Override
    public Column[] getColumns(String catalogPattern, String schemaPattern, String tablePattern, String columnPattern) throws Exception {
        if(!StringUtil.isEmpty(tablePattern)) {
            catalogPattern = StringUtil.valueOrDefault(catalogPattern, this.connection.getCatalog());
            schemaPattern = StringUtil.valueOrDefault(schemaPattern, this.connection.getSchema());
            Column[] cols = this.metadataReader.findColumns(catalogPattern, schemaPattern, tablePattern);
            if(cols != null) {
                return java.util.Arrays.stream(cols).filter(c -> ParameterCollection.like(c.getColumnName(), columnPattern)).toArray(Column[]::new);
            }
        }

        return this.delegate != null?this.delegate.getColumns(catalogPattern, schemaPattern, tablePattern, columnPattern):new Column[0];
    }

    @Override
    public UniverseInfo[] getUniverses(String mdDatabase, String mdSchemaName, String universeName, String[] universeTypes) throws Exception {
        if(!StringUtil.isEmpty(universeName)) {
            mdDatabase = StringUtil.valueOrDefault(mdDatabase, this.connection.getCatalog());
            mdSchemaName = StringUtil.valueOrDefault(mdSchemaName, this.connection.getSchema());
            UniverseInfo ui = this.metadataReader.findUniverse(mdDatabase, mdSchemaName, universeName);
            if(ui != null && (universeTypes == null || StringUtil.contains(universeTypes, ui.getType()))) {
                return new UniverseInfo[]{ui};
            }
        }

        return this.delegate != null?this.delegate.getUniverses(mdDatabase, mdSchemaName, this.exactFilterEnabled?universeName:null, universeTypes):new UniverseInfo[0];
    }
}
