package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds a REST request from a statement: it walks the WHERE condition and hands each comparison
 * of a column with a value that the column's other:supportedOperators lists (or a key that the
 * table's path names) to addComparison, and each other condition to addFilter; it hands ORDER BY,
 * the select list and GROUP BY to their hooks and the INSERT/UPDATE values to columnValues,
 * then prepares and builds the request.
 */
public abstract class SqlBuilderBase implements ResolvedNode {
    protected final Statement statement;
    protected final ItemMap columns;
    protected UniverseInfo universe;
    protected final List<ClauseItem> clauses = new ArrayList<ClauseItem>();
    protected final Hashtable<String, QueryValue> columnValues = new Hashtable<String, QueryValue>();
    protected final Hashtable<String, QueryValue> filterValues = new Hashtable<String, QueryValue>();
    protected String queryOptions;
    private boolean orderByApplied = true;
    private boolean conditionApplied = true;
    private boolean partial;

    protected SqlBuilderBase(Statement statement, ItemMap columns) {
        this.statement = statement;
        this.columns = columns;
    }

    protected void setUniverse(UniverseInfo universe) {
        this.universe = universe;
    }

    /** Walks the statement and builds the request. */
    public void initialize(ConnectionHandle session) throws ConnectorException {
        if (this.statement.getCondition() != null) {
            this.conditionApplied = applyCondition(this.statement.getCondition());
        }
        if (this.statement instanceof SelectStatement) {
            SelectStatement select = (SelectStatement) this.statement;
            for (Predicate p : select.getColumns()) {
                addSelectItem(p);
            }
            for (Expression g : select.getGroupBy()) {
                addGroupBy(g);
            }
            for (OrderByItem o : select.getOrderBy()) {
                this.orderByApplied &= select.getOrderBy().size() == 1 && addOrderBy(o);
            }
        }
        prepare();
        build();
    }

    /** Whether the request carries the WHERE condition whole. */
    public boolean isConditionApplied() {
        return this.conditionApplied && !this.partial;
    }

    /** Whether the request carries the ORDER BY whole. */
    public boolean isOrderByApplied() {
        return this.orderByApplied;
    }

    protected boolean processCondition(Expression e, ArrayList<QueryValue> values, boolean negated) throws ConnectorException {
        if (e instanceof BinaryExpression && ((BinaryExpression) e).getOperator() == LogicalOperator.And && !negated) {
            boolean left = processCondition(((BinaryExpression) e).getLeft(), values, false);
            boolean right = processCondition(((BinaryExpression) e).getRight(), values, false);
            return left && right;
        }
        if (e instanceof ComparisonExpression && !negated) {
            ComparisonExpression c = (ComparisonExpression) e;
            ComparisonOperator op = c.getOperator();
            Expression col = c.getLeft();
            Expression val = c.getRight();
            if (!(col instanceof ColumnExpression) && val instanceof ColumnExpression) {
                col = c.getRight();
                val = c.getLeft();
                op = op.swap();
            }
            if (col instanceof ColumnExpression && val instanceof LiteralColumn && ((LiteralColumn) val).getValue() != null) {
                Column column = this.columns.findColumn(((ColumnExpression) col).getColumnName());
                String text = literalText(((LiteralColumn) val).getValue());
                if (isCarried(column, op)) {
                    values.add(new QueryValue(column, text, op));
                    this.partial |= ServiceOptions.isPartialFilter(column);
                    if (addComparison(op, new FilterValue(this.universe, column, null), new FilterValue(this.universe, null, text), negated)) {
                        return true;
                    }
                }
            }
        }
        addFilter(new Filter(e), negated);
        return false;
    }

    /** A comparison the server takes: an operator the column lists, or equality on a key its path names. */
    private boolean isCarried(Column column, ComparisonOperator op) {
        String ops = column.getProperty("other:supportedOperators");
        if (!StringUtil.isEmpty(ops)) {
            return QueryBuilder.supportsOperator(ops, op);
        }
        String paths = SqlHelpers.getSelectPath(this.universe) + SqlHelpers.getUpdatePath(this.universe) + SqlHelpers.getDeletePath(this.universe);
        return op == ComparisonOperator.EQUAL && paths.toLowerCase().contains("{" + column.getColumnName().toLowerCase() + "}");
    }

    static String literalText(Object v) {
        if (v instanceof java.util.Date) {
            return TimeValue.parse(v.toString(), new String[0], java.time.ZoneId.systemDefault()).format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    /** Records a comparison the request carries, by its column. */
    protected void appendComparison(ComparisonOperator op, FilterValue column, FilterValue value) {
        this.filterValues.put(StringUtil.normalizeKey(column.getColumn().getColumnName()), new QueryValue(column.getColumn(), value.value, op));
    }

    public abstract boolean addComparison(ComparisonOperator op, FilterValue column, FilterValue value, boolean negated);

    protected abstract boolean addFilter(Filter filter, boolean negated);

    public abstract boolean addOrderBy(OrderByItem item);

    public abstract boolean addSelectItem(Expression item);

    public abstract boolean addGroupBy(Expression item);

    /** Collects the values an INSERT or UPDATE gives, by column. */
    protected void prepare() throws ConnectorException {
        if (!(this.statement instanceof ValuesStatement)) {
            return;
        }
        List<String> names = ((ValuesStatement) this.statement).getColumns();
        List<Expression> values = ((ValuesStatement) this.statement).getValues();
        if (names.size() != values.size()) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The statement gives {0} columns and {1} values.", names.size(), values.size());
        }
        for (int i = 0; i < names.size(); i++) {
            Column column = this.columns.findColumn(names.get(i));
            if (!(values.get(i) instanceof LiteralColumn)) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "The column [{0}] takes a value: [{1}].", names.get(i), values.get(i));
            }
            Object v = ((LiteralColumn) values.get(i)).getValue();
            Column target = this.statement instanceof InsertStatement ? new InsertableColumn(column) : column;
            this.columnValues.put(StringUtil.normalizeKey(column.getColumnName()), new QueryValue(target, v == null ? null : literalText(v), null));
        }
    }

    protected abstract void build() throws ConnectorException;
}
