package ValleLin;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * The JDBC description of the driver and its engine: single-table SELECT with WHERE, ORDER BY,
 * GROUP BY, aggregates, LIMIT and OFFSET; INSERT, UPDATE, DELETE; stored procedures; no joins,
 * subqueries, unions or transactions. The catalog methods come from the engine.
 */
public class BiDatabaseMetaData implements DatabaseMetaData {
    private final Connector connection;

    public BiDatabaseMetaData(Connector connection) {
        this.connection = connection;
    }

    /** A metadata call on the engine. */
    private interface EngineCall {
        RowCursor run(OperationExecutor executor) throws Exception;
    }

    private ResultSet engine(EngineCall call) throws SQLException {
        try {
            return new BiResultSet(null, call.run(this.connection.getExecutor()), 0);
        } catch (Exception e) {
            throw BiResultSet.wrap(e);
        }
    }

    /**
     * Result columns from "NAME:T" specs, T the type: V VARCHAR (also without ":T"), I INTEGER,
     * S SMALLINT, B BOOLEAN, L BIGINT.
     */
    private static Column[] columns(String... specs) {
        Column[] columns = new Column[specs.length];
        for (int i = 0; i < specs.length; i++) {
            int colon = specs[i].indexOf(':');
            String name = colon < 0 ? specs[i] : specs[i].substring(0, colon);
            char t = colon < 0 ? 'V' : specs[i].charAt(colon + 1);
            int type = t == 'I' ? Types.INTEGER : t == 'S' ? Types.SMALLINT : t == 'B' ? Types.BOOLEAN : t == 'L' ? Types.BIGINT : Types.VARCHAR;
            int size = type == Types.VARCHAR ? 255 : type == Types.BIGINT ? 19 : type == Types.INTEGER ? 10 : type == Types.SMALLINT ? 5 : 1;
            columns[i] = new ColumnInfo(i, null, null, null, name, type, ResultSetMetaData.columnNullable, size, 0, size, false,
                type == Types.VARCHAR, false, true, true, false, false, TypeNames.getTypeName(type), BiResultSetMetaData.className(type), null);
        }
        return columns;
    }

    private static ResultSet rows(Column[] columns, Object[]... rows) throws SQLException {
        return new BiResultSet(null, new ListCursor(columns, Arrays.asList(rows)), 0);
    }

    // ---- from the engine

    @Override public ResultSet getCatalogs() throws SQLException { return engine(e -> e.getCatalogs()); }
    @Override public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        return engine(e -> e.getSchemas(catalog, schemaPattern));
    }

    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tablePattern, String[] types) throws SQLException {
        return engine(e -> e.getTables(catalog, schemaPattern, tablePattern, types));
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
        return engine(e -> e.getColumns(catalog, schemaPattern, tablePattern, columnPattern));
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return engine(e -> e.getPrimaryKeys(catalog, schema, table));
    }

    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedurePattern) throws SQLException {
        return engine(e -> e.getProcedures(catalog, schemaPattern, procedurePattern));
    }

    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedurePattern, String columnPattern)
            throws SQLException {
        return engine(e -> e.getProcedureColumns(catalog, schemaPattern, procedurePattern, columnPattern));
    }

    // ---- fixed results

    @Override
    public ResultSet getTableTypes() throws SQLException {
        return rows(columns("TABLE_TYPE"), new Object[] { "SYSTEM TABLE" }, new Object[] { "TABLE" }, new Object[] { "VIEW" });
    }

    /** A getTypeInfo row. */
    private static Object[] type(String name, int type, int precision, String quote, int maxScale) {
        return new Object[] { name, type, precision, quote, quote, null, (short) typeNullable, type == Types.VARCHAR, (short) typeSearchable,
            false, type == Types.DECIMAL, false, name, (short) 0, (short) maxScale, null, null, 10 };
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException {
        return rows(columns("TYPE_NAME", "DATA_TYPE:I", "PRECISION:I", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE:S",
                "CASE_SENSITIVE:B", "SEARCHABLE:S", "UNSIGNED_ATTRIBUTE:B", "FIXED_PREC_SCALE:B", "AUTO_INCREMENT:B", "LOCAL_TYPE_NAME",
                "MINIMUM_SCALE:S", "MAXIMUM_SCALE:S", "SQL_DATA_TYPE:I", "SQL_DATETIME_SUB:I", "NUM_PREC_RADIX:I"),
            type("BIGINT", Types.BIGINT, 19, null, 0),
            type("DECIMAL", Types.DECIMAL, 38, null, 38),
            type("INTEGER", Types.INTEGER, 10, null, 0),
            type("DOUBLE", Types.DOUBLE, 15, null, 0),
            type("VARCHAR", Types.VARCHAR, Integer.MAX_VALUE, "'", 0),
            type("BOOLEAN", Types.BOOLEAN, 1, null, 0),
            type("DATE", Types.DATE, 10, "'", 0),
            type("TIME", Types.TIME, 8, "'", 0),
            type("TIMESTAMP", Types.TIMESTAMP, 23, "'", 3));
    }

    private static final String[] KEYS = { "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT", "FKTABLE_SCHEM",
        "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ:S", "UPDATE_RULE:S", "DELETE_RULE:S", "FK_NAME", "PK_NAME", "DEFERRABILITY:S" };
    private static final String[] ROW_ID = { "SCOPE:S", "COLUMN_NAME", "DATA_TYPE:I", "TYPE_NAME", "COLUMN_SIZE:I", "BUFFER_LENGTH:I",
        "DECIMAL_DIGITS:S", "PSEUDO_COLUMN:S" };

    @Override public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return rows(columns(KEYS)); }
    @Override public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return rows(columns(KEYS)); }

    @Override
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
            String foreignSchema, String foreignTable) throws SQLException {
        return rows(columns(KEYS));
    }

    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        return rows(columns("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE:B", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE:S",
            "ORDINAL_POSITION:S", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY:L", "PAGES:L", "FILTER_CONDITION"));
    }

    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        return rows(columns(ROW_ID));
    }

    @Override public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return rows(columns(ROW_ID)); }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnPattern) throws SQLException {
        return rows(columns("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE"));
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tablePattern) throws SQLException {
        return rows(columns("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE"));
    }

    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typePattern, int[] types) throws SQLException {
        return rows(columns("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE:I", "REMARKS", "BASE_TYPE:S"));
    }

    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typePattern) throws SQLException {
        return rows(columns("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME"));
    }

    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tablePattern) throws SQLException {
        return rows(columns("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME"));
    }

    @Override
    public ResultSet getAttributes(String catalog, String schemaPattern, String typePattern, String attributePattern) throws SQLException {
        return rows(columns("TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE:I", "ATTR_TYPE_NAME", "ATTR_SIZE:I",
            "DECIMAL_DIGITS:I", "NUM_PREC_RADIX:I", "NULLABLE:I", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE:I", "SQL_DATETIME_SUB:I",
            "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE:S"));
    }

    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return rows(columns("NAME", "MAX_LEN:I", "DEFAULT_VALUE", "DESCRIPTION"));
    }

    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionPattern) throws SQLException {
        return rows(columns("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE:S", "SPECIFIC_NAME"));
    }

    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionPattern, String columnPattern)
            throws SQLException {
        return rows(columns("FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE:S", "DATA_TYPE:I", "TYPE_NAME",
            "PRECISION:I", "LENGTH:I", "SCALE:S", "RADIX:S", "NULLABLE:S", "REMARKS", "CHAR_OCTET_LENGTH:I", "ORDINAL_POSITION:I",
            "IS_NULLABLE", "SPECIFIC_NAME"));
    }

    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tablePattern, String columnPattern) throws SQLException {
        return rows(columns("TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE:I", "COLUMN_SIZE:I", "DECIMAL_DIGITS:I",
            "NUM_PREC_RADIX:I", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH:I", "IS_NULLABLE"));
    }

    // ---- the driver and the product

    @Override public Connection getConnection() { return this.connection; }

    /** The URL without the credentials: the prefix and the server URL setting. */
    @Override
    public String getURL() {
        String url = this.connection.getHandle().getProperty("URL");
        return DriverInfo.jdbcUrlPrefix + (url == null ? "" : "URL=" + url + ";");
    }

    @Override public String getUserName() { return this.connection.getHandle().getProperty("User"); }
    @Override public String getDatabaseProductName() { return DriverInfo.productName; }
    @Override public String getDatabaseProductVersion() { return DriverInfo.getProperty("Version"); }
    @Override public int getDatabaseMajorVersion() { return SapBusinessObjectsDriver.versionPart(0); }
    @Override public int getDatabaseMinorVersion() { return SapBusinessObjectsDriver.versionPart(1); }
    @Override public String getDriverName() { return DriverInfo.getProperty("Product"); }
    @Override public String getDriverVersion() { return DriverInfo.getProperty("Version"); }
    @Override public int getDriverMajorVersion() { return SapBusinessObjectsDriver.versionPart(0); }
    @Override public int getDriverMinorVersion() { return SapBusinessObjectsDriver.versionPart(1); }
    @Override public int getJDBCMajorVersion() { return 4; }
    @Override public int getJDBCMinorVersion() { return 2; }
    @Override public int getSQLStateType() { return sqlStateSQL; }
    @Override public boolean isReadOnly() { return false; }
    @Override public boolean usesLocalFiles() { return false; }
    @Override public boolean usesLocalFilePerTable() { return false; }
    @Override public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }

    // ---- names and text

    @Override public String getIdentifierQuoteString() { return "\""; }
    @Override public String getSQLKeywords() { return DriverInfo.getKeywords().replaceAll(",+$", "").toUpperCase(); }
    @Override public String getNumericFunctions() { return ""; }
    @Override public String getStringFunctions() { return ""; }
    @Override public String getSystemFunctions() { return ""; }
    @Override public String getTimeDateFunctions() { return ""; }
    @Override public String getSearchStringEscape() { return "\\"; }
    @Override public String getExtraNameCharacters() { return ""; }
    @Override public String getSchemaTerm() { return "schema"; }
    @Override public String getProcedureTerm() { return "procedure"; }
    @Override public String getCatalogTerm() { return "catalog"; }
    @Override public boolean isCatalogAtStart() { return true; }
    @Override public String getCatalogSeparator() { return "."; }
    @Override public boolean supportsMixedCaseIdentifiers() { return false; }
    @Override public boolean storesUpperCaseIdentifiers() { return false; }
    @Override public boolean storesLowerCaseIdentifiers() { return false; }
    @Override public boolean storesMixedCaseIdentifiers() { return true; }
    @Override public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesUpperCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesLowerCaseQuotedIdentifiers() { return false; }
    @Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }

    // ---- limits: none known

    @Override public int getMaxBinaryLiteralLength() { return 0; }
    @Override public int getMaxCharLiteralLength() { return 0; }
    @Override public int getMaxColumnNameLength() { return 0; }
    @Override public int getMaxColumnsInGroupBy() { return 0; }
    @Override public int getMaxColumnsInIndex() { return 0; }
    @Override public int getMaxColumnsInOrderBy() { return 0; }
    @Override public int getMaxColumnsInSelect() { return 0; }
    @Override public int getMaxColumnsInTable() { return 0; }
    @Override public int getMaxConnections() { return 0; }
    @Override public int getMaxCursorNameLength() { return 0; }
    @Override public int getMaxIndexLength() { return 0; }
    @Override public int getMaxSchemaNameLength() { return 0; }
    @Override public int getMaxProcedureNameLength() { return 0; }
    @Override public int getMaxCatalogNameLength() { return 0; }
    @Override public int getMaxRowSize() { return 0; }
    @Override public boolean doesMaxRowSizeIncludeBlobs() { return false; }
    @Override public int getMaxStatementLength() { return 0; }
    @Override public int getMaxStatements() { return 0; }
    @Override public int getMaxTableNameLength() { return 0; }
    @Override public int getMaxTablesInSelect() { return 1; }
    @Override public int getMaxUserNameLength() { return 0; }

    // ---- SQL the engine takes

    @Override public boolean allProceduresAreCallable() { return true; }
    @Override public boolean allTablesAreSelectable() { return true; }
    @Override public boolean nullsAreSortedHigh() { return false; }
    @Override public boolean nullsAreSortedLow() { return true; }
    @Override public boolean nullsAreSortedAtStart() { return false; }
    @Override public boolean nullsAreSortedAtEnd() { return false; }
    @Override public boolean nullPlusNonNullIsNull() { return true; }
    @Override public boolean supportsAlterTableWithAddColumn() { return false; }
    @Override public boolean supportsAlterTableWithDropColumn() { return false; }
    @Override public boolean supportsColumnAliasing() { return true; }
    @Override public boolean supportsConvert() { return false; }
    @Override public boolean supportsConvert(int fromType, int toType) { return false; }
    @Override public boolean supportsTableCorrelationNames() { return true; }
    @Override public boolean supportsDifferentTableCorrelationNames() { return false; }
    @Override public boolean supportsExpressionsInOrderBy() { return false; }
    @Override public boolean supportsOrderByUnrelated() { return true; }
    @Override public boolean supportsGroupBy() { return true; }
    @Override public boolean supportsGroupByUnrelated() { return true; }
    @Override public boolean supportsGroupByBeyondSelect() { return true; }
    @Override public boolean supportsLikeEscapeClause() { return false; }
    @Override public boolean supportsMultipleResultSets() { return false; }
    @Override public boolean supportsMultipleTransactions() { return false; }
    @Override public boolean supportsNonNullableColumns() { return true; }
    @Override public boolean supportsMinimumSQLGrammar() { return true; }
    @Override public boolean supportsCoreSQLGrammar() { return false; }
    @Override public boolean supportsExtendedSQLGrammar() { return false; }
    @Override public boolean supportsANSI92EntryLevelSQL() { return false; }
    @Override public boolean supportsANSI92IntermediateSQL() { return false; }
    @Override public boolean supportsANSI92FullSQL() { return false; }
    @Override public boolean supportsIntegrityEnhancementFacility() { return false; }
    @Override public boolean supportsOuterJoins() { return false; }
    @Override public boolean supportsFullOuterJoins() { return false; }
    @Override public boolean supportsLimitedOuterJoins() { return false; }
    @Override public boolean supportsSchemasInDataManipulation() { return true; }
    @Override public boolean supportsSchemasInProcedureCalls() { return true; }
    @Override public boolean supportsSchemasInTableDefinitions() { return true; }
    @Override public boolean supportsSchemasInIndexDefinitions() { return false; }
    @Override public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
    @Override public boolean supportsCatalogsInDataManipulation() { return false; }
    @Override public boolean supportsCatalogsInProcedureCalls() { return false; }
    @Override public boolean supportsCatalogsInTableDefinitions() { return false; }
    @Override public boolean supportsCatalogsInIndexDefinitions() { return false; }
    @Override public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
    @Override public boolean supportsPositionedDelete() { return false; }
    @Override public boolean supportsPositionedUpdate() { return false; }
    @Override public boolean supportsSelectForUpdate() { return false; }
    @Override public boolean supportsStoredProcedures() { return true; }
    @Override public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
    @Override public boolean supportsSubqueriesInComparisons() { return false; }
    @Override public boolean supportsSubqueriesInExists() { return false; }
    @Override public boolean supportsSubqueriesInIns() { return false; }
    @Override public boolean supportsSubqueriesInQuantifieds() { return false; }
    @Override public boolean supportsCorrelatedSubqueries() { return false; }
    @Override public boolean supportsUnion() { return false; }
    @Override public boolean supportsUnionAll() { return false; }
    @Override public boolean supportsBatchUpdates() { return true; }
    @Override public boolean supportsSavepoints() { return false; }
    @Override public boolean supportsNamedParameters() { return false; }
    @Override public boolean supportsMultipleOpenResults() { return false; }
    @Override public boolean supportsGetGeneratedKeys() { return false; }
    @Override public boolean supportsStatementPooling() { return false; }
    @Override public boolean locatorsUpdateCopy() { return false; }
    @Override public boolean autoCommitFailureClosesAllResultSets() { return false; }
    @Override public boolean generatedKeyAlwaysReturned() { return false; }

    // ---- transactions: none, every statement commits at once

    @Override public boolean supportsTransactions() { return false; }
    @Override public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
    @Override public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
    @Override public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
    @Override public boolean supportsDataManipulationTransactionsOnly() { return false; }
    @Override public boolean dataDefinitionCausesTransactionCommit() { return false; }
    @Override public boolean dataDefinitionIgnoredInTransactions() { return false; }
    @Override public boolean supportsOpenCursorsAcrossCommit() { return true; }
    @Override public boolean supportsOpenCursorsAcrossRollback() { return true; }
    @Override public boolean supportsOpenStatementsAcrossCommit() { return true; }
    @Override public boolean supportsOpenStatementsAcrossRollback() { return true; }

    // ---- result sets: scrollable, read-only

    @Override
    public boolean supportsResultSetType(int type) {
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
    }


    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) {
        return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    @Override public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    @Override public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    @Override public boolean ownUpdatesAreVisible(int type) { return false; }
    @Override public boolean ownDeletesAreVisible(int type) { return false; }
    @Override public boolean ownInsertsAreVisible(int type) { return false; }
    @Override public boolean othersUpdatesAreVisible(int type) { return false; }
    @Override public boolean othersDeletesAreVisible(int type) { return false; }
    @Override public boolean othersInsertsAreVisible(int type) { return false; }
    @Override public boolean updatesAreDetected(int type) { return false; }
    @Override public boolean deletesAreDetected(int type) { return false; }
    @Override public boolean insertsAreDetected(int type) { return false; }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for [" + iface.getName() + "].");
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

    /** Rows held in a list, for the results the engine doesn't give. */
    private static class ListCursor implements RowCursor {
        private final Column[] columns;
        private final List<Object[]> rows;
        private int index = -1;

        ListCursor(Column[] columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }

        @Override
        public boolean next() {
            if (this.index < this.rows.size()) {
                this.index++;
            }
            return this.index < this.rows.size();
        }

        @Override
        public boolean previous() {
            if (this.index >= 0) {
                this.index--;
            }
            return this.index >= 0;
        }

        @Override
        public boolean moveTo(int row) {
            if (row < 0 || row >= this.rows.size()) {
                return false;
            }
            this.index = row;
            return true;
        }

        @Override public int getRowIndex() { return this.index; }
        @Override public Column[] getColumns() { return this.columns; }
        @Override public Object getValue(int column) { return this.rows.get(this.index)[column]; }
        @Override public Object getValueAt(int column, int sqlType) { return getValue(column); }
        @Override public void close() { }
    }
}
