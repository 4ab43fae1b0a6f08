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
            source.bindParameters(tables);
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
}
