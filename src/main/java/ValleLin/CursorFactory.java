package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds the cursors a statement's rows leave through. The rows go into a row source on
 * AbstractCursor, bound to the statement's table: a ResultCursor over rows the engine evaluated
 * (a SELECT's), an EmptyStatement over the records of a response (a procedure's outputs), whose
 * text the column accessors type. On top of it a QueryResultSet, whose select list names each
 * column of the source, maps them by label, converts values and describes the columns
 * (TemplateEntry).
 */
public final class CursorFactory {
    private CursorFactory() {
    }

    /** The result of rows in the order of the columns, their values typed. */
    public static RowCursor forRows(ConnectionHandle handle, Statement statement, Column[] columns, List<Object[]> rows)
            throws ConnectorException {
        ResultContext context = new ResultContext(handle);
        return open(context, statement, new ResultCursor(context, statement, RowSource.of(rows)), columns);
    }

    /** The result of a response's records, each column's value found by its name. */
    public static RowCursor forItems(ConnectionHandle handle, Statement statement, Column[] columns, List<ResultRow> records)
            throws ConnectorException {
        ResultContext context = new ResultContext(handle);
        List<Item> items = new ArrayList<Item>();
        for (ResultRow r : records) {
            items.add(new Item(r));
        }
        return open(context, statement, new EmptyStatement(context, statement, items), columns);
    }

    private static RowCursor open(ResultContext context, Statement statement, CursorBase source, Column[] columns) throws ConnectorException {
        try {
            Hashtable<String, ItemMap> tables = new Hashtable<String, ItemMap>();
            tables.put(statement.getTableName().toLowerCase(), new ItemMap(columns));
            source.bindColumns(tables);
            ItemList<Predicate> select = new ItemList<Predicate>();
            for (Column c : columns) {
                ColumnPredicate item = new ColumnPredicate(null, c.getColumnName());
                item.setAlias(c.getColumnLabel());
                item.setAggregate(statement.getFrom());
                select.add(item);
            }
            QueryResultSet result = new QueryResultSet(context, new QueryInfo(statement.getFrom(), select, false, false), source);
            result.setUseDisplayNames(true);
            result.setResolver(new ColumnResolver(columns));
            result.init();
            return result;
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /**
     * A SELECT's rows as the licence and the table's suffix (DriverInfo.tableSuffixes) ask: Table_synch
     * adds the history columns _cdatasync_active, _cdatasync_start and _cdatasync_end
     * (SyncColumnResultSet) and _cdatasync_deleted (AppendedColumnResult); Table_enthubh and
     * Table_datahubh add _cdatasync_operation, _cdatasync_version and _cdatasync_start. A trial licence
     * masks the strings past its trial rows (TrialRowSet).
     */
    public static RowCursor decorate(RowCursor rows, String suffix, String keyColumn) throws ConnectorException {
        try {
            DataCursor result = rows;
            if ("_synch".equals(suffix)) {
                result = new AppendedColumnResult(new SyncColumnResultSet(rows, false, keyColumn, false, false, false));
            } else if ("_enthubh".equals(suffix) || "_datahubh".equals(suffix)) {
                result = new SyncColumnResultSet(rows, false, keyColumn, false, false, true);
            }
            License license = DriverInfo.getLicense();
            if (!license.isTrial() && result == rows) {
                return rows;
            }
            RowSetWrapper wrapper = license.isTrial() ? new TrialRowSet(result, license.getTrialRows()) : new RowSetWrapper(result);
            wrapper.base = rows;
            return wrapper;
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** A result's rows as records by column label, read in batches; the result is closed. */
    static List<ResultRow> records(RowCursor rows) throws Exception {
        Column[] columns = rows.getColumns();
        List<ResultRow> records = new ArrayList<ResultRow>();
        RowBatchReader reader = new RowBatchReader(0, rows, null, new ReaderOptions(100));
        reader.addHandler(values -> {
            ResultRow r = new ResultRow();
            for (int i = 0; i < columns.length; i++) {
                Object v = values[i] instanceof java.sql.Timestamp ? ((java.sql.Timestamp) values[i]).toLocalDateTime() : values[i];
                r.put(columns[i].getColumnLabel(), v == null ? null : v.toString());
            }
            records.add(r);
        });
        while (reader.fetchNext()) {
            // each batch went to the handler
        }
        rows.close();
        return records;
    }
}
