package ValleLin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the key values of the row an UPDATE or DELETE changes: the WHERE's equality comparisons
 * on the table's key columns, each key column required.
 */
public class QueryKeyProvider {
    public Map<String, String> getKeyValues(Statement statement, ItemMap columns) throws ConnectorException {
        Map<String, String> found = new LinkedHashMap<String, String>();
        collect(statement.getCondition(), columns, found);
        Map<String, String> keys = new LinkedHashMap<String, String>();
        for (Column c : columns.getColumns()) {
            if (c.isKey()) {
                String v = found.get(c.getColumnName().toLowerCase());
                if (v == null) {
                    throw ErrorFactory.create(ErrorCategory.USAGE, "The key column [{0}] of [{1}] is required in the WHERE clause (as {0} = value).",
                        c.getColumnName(), statement.getTableName());
                }
                keys.put(c.getColumnName(), v);
            }
        }
        return keys;
    }

    private static void collect(Expression e, ItemMap columns, Map<String, String> found) throws ConnectorException {
        if (e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() == LogicalOperator.And) {
            collect(((BinaryExpression) e).getLeft(), columns, found);
            collect(((BinaryExpression) e).getRight(), columns, found);
        } else if (e instanceof ComparisonExpression && ((ComparisonExpression) e).getOperator() == ComparisonOperator.EQUAL) {
            ComparisonExpression c = (ComparisonExpression) e;
            Expression col = c.getLeft() instanceof ColumnExpression ? c.getLeft() : c.getRight();
            Expression val = col == c.getLeft() ? c.getRight() : c.getLeft();
            if (col instanceof ColumnExpression && val instanceof LiteralColumn && ((LiteralColumn) val).getValue() != null) {
                Column column = columns.findColumn(((ColumnExpression) col).getColumnName());
                found.put(column.getColumnName().toLowerCase(), SqlBuilderBase.literalText(((LiteralColumn) val).getValue()));
            }
        }
    }
}
