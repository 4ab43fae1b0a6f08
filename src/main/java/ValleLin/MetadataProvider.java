package ValleLin;

/**
 * The metadata of a schema of the catalog, as DatabaseMetaData and the catalog tables list it:
 * its tables and views with their columns, its procedures with their parameters. Hidden and
 * internal scripts are not part of it. A null catalog or schema is the connection's; table and
 * column names are patterns (% and _, null for all) unless said otherwise.
 */
public interface MetadataProvider {
    Column[] getColumns(String catalog, String schema, String table, String column) throws Exception;

    /** The tables and views (getTables): a name pattern, and the table types to list (null for all). */
    UniverseInfo[] getUniverses(String catalog, String schema, String name, String[] types) throws Exception;

    /** The procedures, sorted by name. */
    ProcedureInfo[] listProcedures(String catalog, String schema) throws Exception;

    /** The inputs and outputs of the procedure with this name, in their order; none for an unknown procedure. */
    ProcedureParameter[] listParameters(String catalog, String schema, String procedure) throws Exception;
}
