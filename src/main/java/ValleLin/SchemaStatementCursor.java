package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor wrapper that expands schema markers produced by the ADO driver path.
 */
public class SchemaStatementCursor extends AbstractCursor implements Cursor {
    private ItemSource itemSource;
    private List<Row> rows;
    private int rowIndex = -1;
    private ConnectionInfo connection;
    private ItemMap itemMap;
    private Aggregate procedure;

    /**
     * Creates a schema cursor.
     *
     * @param context execution context
     * @param itemSource upstream item source
     * @param connection current connection context
     */
    public SchemaStatementCursor(ResultContext context, ItemSource itemSource, ConnectionInfo connection) {
        super(context, null);
        this.itemSource = itemSource;
        this.connection = connection;
    }

    /**
     * Opens the cursor and prepares the first schema or data statement.
     *
     * @throws Exception if initialization fails
     */
    public void open() throws Exception {
        this.advanceGroup();
        this.procedure = resolveProcedure(this.connection);
        this.statement = this.buildStatement();
        if (this.statement != null) {
            this.columns = this.statement.getColumns();
        }

    }

    /**
     * Returns whether a new result set is available.
     *
     * @return {@code true} when another result set exists
     * @throws Exception if initialization fails
     */
    @Override
    public boolean nextResultSet() throws Exception {
        if (this.statement != null) {
            this.statement.close();
            this.statement = null;
            this.columns = null;
        }

        this.advanceGroup();
        if (this.rows == null) {
            return false;
        } else {
            this.statement = this.buildStatement();
            this.columns = this.statement.getColumns();
            return true;
        }
    }

    @Override
    public boolean isResultSet() {
        if (this.statement != null && this.statement instanceof ResultStatement) {
            return true;
        }
        return false;
    }

    @Override
    public boolean moveNext() throws Exception {
        return super.moveNext();
    }

    @Override
    public boolean hasCurrent() throws Exception {
        if (this.statement == null) {
            return false;
        }
        // If the current statement has the data available return true.
        else if (this.statement.hasCurrent()) {
            return true;
        }

        // Move to the next statement to locate the data.
        while (this.itemSource.hasNext()) {
            List<Row> rows = this.itemSource.next();
            if (rows.size() > 0) {
                this.setRows(rows);
                // A schema marker ends the data rows.
                if (rows.get(0).getAttribute("@isschema") != null) {
                    return false;
                } else {
                    this.statement = new StatementBuilder(this.source, null).buildFilteredQuery(this.itemMap, this.collectDataRows(), this.procedure);
                    if (this.statement.hasCurrent()) {
                        return true;
                    }
                }
            }
        }

        // No more data: release the last statement.
        if (this.statement != null) {
            this.statement.close();
            this.statement = null;
        }
        return false;
    }


    @Override
    public boolean skip(int count) throws Exception {
        return super.skip(count);
    }

    /**
     * Closes the cursor.
     *
     * @throws Exception if closing fails
     */
    @Override
    public void close() throws Exception {
        super.close();
    }

    /**
     * Advances to the next buffered group.
     *
     * @throws Exception if fetching rows fails
     */
    private void advanceGroup() throws Exception {
        if (this.rows == null) {
            this.rows = this.itemSource.next();
            this.rowIndex = 0;
        } else if (this.rowIndex >= this.rows.size()) {
            if (!this.itemSource.hasNext()) {
                this.rows = null;
            } else {
                this.rows = this.itemSource.next();
                this.rowIndex = 0;
            }
        }

    }

    /**
     * Builds either a schema sub-query or a filtered data query.
     *
     * @return the next statement
     * @throws Exception if statement creation fails
     */
    private Scope buildStatement() throws Exception {
        List<Row> schemaRows = this.collectSchemaRows();
        List<Row> dataRows = this.collectDataRows();
        StatementBuilder builder = new StatementBuilder(this.source, null);
        if (schemaRows == null) {
            this.itemMap = this.itemSource.getItemMap();
            if (this.itemMap.isEmpty()) {
                EmptyStatement emptyStatement = new EmptyStatement(this.source, null, dataRows);
                // An empty item map yields an empty statement with column index -1.
                emptyStatement.setRowIndex(-1);
                return emptyStatement;
            } else {
                return builder.buildFilteredQuery(this.itemMap, dataRows, this.procedure);
            }
        } else {
            Column[] schemaColumns = ColumnResolver.resolve(this.source, this.procedure.getSchema(), schemaRows);
            this.itemMap = new ItemMap(schemaColumns);
            return builder.buildSubQuery(this.connection.getSession(), this.itemMap, dataRows, this.procedure);
        }
    }

    private void setRows(List<Row> current) throws Exception {
        this.rows = current;
        this.rowIndex = 0;
        if (this.statement != null) {
            try {
                this.statement.close();
            } catch (Exception e) {
                return;
            } finally {
                this.statement = null;
            }
        }

    }

    private List<Row> collectSchemaRows() throws Exception {
        List<Row> schemaRows = null;

        while (this.rowIndex < this.rows.size()) {
            Row row = this.rows.get(this.rowIndex);
            if (row.getAttribute("@isschema") == null) {
                break;
            }

            if (schemaRows == null) {
                schemaRows = new ArrayList<Row>();
            }

            if (row.getAttribute("@start") != null && schemaRows.size() > 0) {
                break;
            }

            schemaRows.add(row);
            ++this.rowIndex;
        }

        return schemaRows;
    }

    private List<Row> collectDataRows() throws Exception {
        List<Row> dataRows = new ArrayList<Row>();

        while (this.rowIndex < this.rows.size()) {
            Row row = this.rows.get(this.rowIndex);
            if (row.getAttribute("@isschema") != null) {
                break;
            }

            dataRows.add(row);
            ++this.rowIndex;
        }

        return dataRows;
    }

    private static Aggregate resolveProcedure(ConnectionInfo connection) throws Exception {
        SessionContext session = connection.getSession();
        if (session.getCall() != null) {
            return session.getCall().getFrom();
        } else if (session.getStatement() != null) {
            return session.getStatement().getFrom();
        } else {
            try {
                return (Aggregate) connection.getParameters().get("SpName");
            } catch (Exception e) {
                return Aggregate.builder("DUMMY").build();
            }
        }
    }
}
