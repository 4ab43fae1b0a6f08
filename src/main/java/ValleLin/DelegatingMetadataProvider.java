package ValleLin;

/** A metadata provider in front of another, its delegate, that gives each list it does not change. */
public class DelegatingMetadataProvider implements MetadataProvider {
    /** The connection the metadata is of. */
    protected final ResultContext context;
    protected final MetadataProvider delegate;

    public DelegatingMetadataProvider(ResultContext context, MetadataProvider delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public Column[] getColumns(String catalog, String schema, String table, String column) throws Exception {
        return this.delegate != null ? this.delegate.getColumns(catalog, schema, table, column) : new Column[0];
    }

    @Override
    public UniverseInfo[] getUniverses(String catalog, String schema, String name, String[] types) throws Exception {
        return this.delegate != null ? this.delegate.getUniverses(catalog, schema, name, types) : new UniverseInfo[0];
    }

    @Override
    public ProcedureInfo[] listProcedures(String catalog, String schema) throws Exception {
        return this.delegate != null ? this.delegate.listProcedures(catalog, schema) : new ProcedureInfo[0];
    }

    @Override
    public ProcedureParameter[] listParameters(String catalog, String schema, String procedure) throws Exception {
        return this.delegate != null ? this.delegate.listParameters(catalog, schema, procedure) : new ProcedureParameter[0];
    }
}
