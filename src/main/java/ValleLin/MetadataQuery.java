package ValleLin;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.List;

/**
 * A catalog table that the engine answers from the metadata (mysql.proc,
 * information_schema.PARAMETERS): execute reads the schemas of the catalog (getCatalog) and
 * gives the table's rows with its columns (columnSet). What fails for one schema or procedure
 * goes to the handler as a warning, and its rows are left out.
 */
public abstract class MetadataQuery {
    protected final MetadataContext source;
    protected final TemplateEntry[] columnSet;
    protected final ResultHandler handler;
    /** The catalog table, as the warnings name it. */
    protected final String label;
    /** When the query runs. */
    protected final TimeValue clock = TimeValue.now();
    /** The one procedure to read, or null for all. */
    protected String procedureFilter;

    protected MetadataQuery(MetadataContext source, TemplateEntry[] columnSet) {
        this.source = source;
        this.columnSet = columnSet;
        this.handler = source;
        this.label = source.getStatement().getSchemaName() + "." + source.getStatement().getTableName();
    }

    public CatalogConnection getCatalog() {
        return this.source.getCatalog();
    }

    public void setProcedureFilter(String procedure) {
        this.procedureFilter = procedure;
    }

    public abstract Scope execute() throws Exception;

    /** A column of a table the engine answers: nullable, read-only, its size the type's. */
    static TemplateEntry column(int index, String schema, String table, String name, int type) {
        int size = TypeInfo.precisionOf(type, type == Types.VARCHAR ? 255 : 0);
        return new TemplateEntry(index, ConnectionHandle.CATALOG, schema, table, null, name, null, type, ResultSetMetaData.columnNullable, size, 0,
            size, false, type == Types.VARCHAR, false, true, true, false, false, TypeNames.getTypeName(type), BiResultSetMetaData.className(type),
            (List<String>) null);
    }
}
