package ValleLin;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Evaluates a SELECT over a table's rows, for what the server's request could not carry: WHERE,
 * GROUP BY with the aggregates COUNT, COUNT_BIG, SUM, MIN, MAX and AVG, HAVING over the groups,
 * DISTINCT, ORDER BY, the select list with the functions of the registry (Function), OFFSET and
 * LIMIT. Rows are Object[] in the order of the table's columns. It is the context its functions
 * are called in, and gives the value of an expression that names no column (ProviderInvoker).
 */
public class RowEvaluator implements CallContext, ProviderInvoker {
    private static final java.util.Set<String> AGGREGATES = java.util.Set.of("COUNT", "COUNT_BIG", "SUM", "MIN", "MAX", "AVG");

    private final Column[] columns;
    private final SelectStatement statement;
    private Column[] resultColumns;

    public RowEvaluator(Column[] columns, SelectStatement statement) {
        this.columns = columns;
        this.statement = statement;
    }

    /** The columns of the result, known after evaluate. */
    public Column[] getResultColumns() {
        return this.resultColumns;
    }

    /** Checks that every column the statement names is a column of the table. */
    public void validate() throws ConnectorException {
        List<Expression> used = new ArrayList<Expression>(this.statement.getColumns());
        used.add(this.statement.getCondition());
        used.addAll(this.statement.getGroupBy());
        used.add(this.statement.getHaving());
        for (OrderByItem o : this.statement.getOrderBy()) {
            if (!(o.getExpression() instanceof ColumnExpression && aliasIndex(((ColumnExpression) o.getExpression()).getColumnName()) >= 0)) {
                used.add(o.getExpression());
            }
        }
        for (Expression e : used) {
            check(e);
        }
    }

    private void check(Expression e) throws ConnectorException {
        if (e instanceof ColumnExpression && !(e instanceof WildcardReference)) {
            columnIndex(((ColumnExpression) e).getColumnName());
        } else if (e instanceof BinaryExpression) {
            checkOperator(((BinaryExpression) e).getOperator().name());
            check(((BinaryExpression) e).getLeft());
            check(((BinaryExpression) e).getRight());
        } else if (e instanceof UnaryExpression) {
            checkOperator("NOT");
            check(((UnaryExpression) e).getOperand());
        } else if (e instanceof ComparisonExpression) {
            checkOperator(((ComparisonExpression) e).getOperator().getText());
            check(((ComparisonExpression) e).getLeft());
            check(((ComparisonExpression) e).getRight());
        } else if (e instanceof ExpressionList) {
            for (Expression x : ((ExpressionList) e).getExpressions()) {
                check(x);
            }
        } else if (e instanceof CalculationPredicate) {
            CalculationPredicate c = (CalculationPredicate) e;
            Function f = Function.lookup(c.getFunction());
            if (!AGGREGATES.contains(c.getFunction()) && f == null) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "The function [{0}] is not supported.", c.getFunction());
            }
            if (f instanceof ScalarFunction) {
                ((ScalarFunction) f).checkArgs(new Object[c.getArguments().size()]);
            }
            for (Expression x : c.getArguments()) {
                check(x);
            }
        }
    }

    /** The operators of a WHERE are those DriverInfo.getOperators lists. */
    private static void checkOperator(String operator) throws ConnectorException {
        for (String o : DriverInfo.getOperators()) {
            if (o.equalsIgnoreCase(operator)) {
                return;
            }
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "The operator [{0}] is not supported.", operator);
    }

    private int columnIndex(String name) throws ConnectorException {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].getColumnName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        String table = this.statement.getTableName();
        throw ErrorFactory.create(ErrorCategory.USAGE, "Unknown column [{0}] in table [{1}].", name, table);
    }

    private int aliasIndex(String name) {
        ItemList<Predicate> items = this.statement.getColumns();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAlias() != null && items.get(i).getAlias().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public List<Object[]> evaluate(List<Object[]> rows) throws ConnectorException {
        validate();
        List<Object[]> kept = new ArrayList<Object[]>();
        for (Object[] r : rows) {
            if (this.statement.getCondition() == null || Boolean.TRUE.equals(value(this.statement.getCondition(), r, null))) {
                kept.add(r);
            }
        }
        List<Predicate> items = expandedItems();
        boolean grouped = !this.statement.getGroupBy().isEmpty() || this.statement.getHaving() != null
            || items.stream().anyMatch(RowEvaluator::hasAggregate);
        List<Object[]> out = new ArrayList<Object[]>();
        List<List<Object[]>> groups = new ArrayList<List<Object[]>>();
        if (grouped) {
            Map<List<Object>, List<Object[]>> byKey = new LinkedHashMap<List<Object>, List<Object[]>>();
            for (Object[] r : kept) {
                List<Object> key = new ArrayList<Object>();
                for (Expression g : this.statement.getGroupBy()) {
                    key.add(value(g, r, null));
                }
                byKey.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(r);
            }
            if (byKey.isEmpty() && this.statement.getGroupBy().isEmpty()) {
                byKey.put(new ArrayList<Object>(), new ArrayList<Object[]>());
            }
            for (List<Object[]> g : byKey.values()) {
                Object[] first = g.isEmpty() ? new Object[this.columns.length] : g.get(0);
                if (this.statement.getHaving() == null || Boolean.TRUE.equals(value(this.statement.getHaving(), first, g))) {
                    groups.add(g);
                }
            }
        } else {
            for (Object[] r : kept) {
                List<Object[]> one = new ArrayList<Object[]>();
                one.add(r);
                groups.add(one);
            }
        }
        List<Object[]> sources = new ArrayList<Object[]>();
        for (List<Object[]> g : groups) {
            Object[] first = g.isEmpty() ? new Object[this.columns.length] : g.get(0);
            Object[] o = new Object[items.size()];
            for (int i = 0; i < o.length; i++) {
                o[i] = value(items.get(i), first, grouped ? g : null);
            }
            out.add(o);
            sources.add(first);
        }
        if (this.statement.isDistinct()) {
            LinkedHashSet<List<Object>> seen = new LinkedHashSet<List<Object>>();
            List<Object[]> unique = new ArrayList<Object[]>();
            List<Object[]> uniqueSources = new ArrayList<Object[]>();
            for (int i = 0; i < out.size(); i++) {
                if (seen.add(java.util.Arrays.asList(out.get(i)))) {
                    unique.add(out.get(i));
                    uniqueSources.add(sources.get(i));
                }
            }
            out = unique;
            sources = uniqueSources;
        }
        if (!this.statement.getOrderBy().isEmpty()) {
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < out.size(); i++) {
                order.add(i);
            }
            ConnectorException[] error = new ConnectorException[1];
            order.sort(orderComparator(out, sources, grouped ? groups : null, error));
            if (error[0] != null) {
                throw error[0];
            }
            List<Object[]> sorted = new ArrayList<Object[]>();
            for (int i : order) {
                sorted.add(out.get(i));
            }
            out = sorted;
        }
        int offset = Math.max(0, toInt(this.statement.getOffset(), 0));
        int limit = toInt(this.statement.getLimit(), -1);
        int from = Math.min(offset, out.size());
        int to = limit < 0 ? out.size() : Math.min(out.size(), from + limit);
        this.resultColumns = resultColumns(items);
        return new ArrayList<Object[]>(out.subList(from, to));
    }

    private Comparator<Integer> orderComparator(List<Object[]> out, List<Object[]> sources, List<List<Object[]>> groups, ConnectorException[] error) {
        return (a, b) -> {
            try {
                for (OrderByItem o : this.statement.getOrderBy()) {
                    Object va = orderValue(o, out.get(a), sources.get(a), groups == null ? null : groups.get(a));
                    Object vb = orderValue(o, out.get(b), sources.get(b), groups == null ? null : groups.get(b));
                    int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : compare(va, vb);
                    if (c != 0) {
                        return o.getDirection() == SortDirection.Desc ? -c : c;
                    }
                }
            } catch (ConnectorException e) {
                error[0] = e;
            }
            return 0;
        };
    }

    private Object orderValue(OrderByItem o, Object[] result, Object[] source, List<Object[]> group) throws ConnectorException {
        Expression e = o.getExpression();
        if (e instanceof LiteralColumn && ((LiteralColumn) e).getValue() instanceof Number) {
            int n = ((Number) ((LiteralColumn) e).getValue()).intValue();
            if (n < 1 || n > result.length) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "ORDER BY position {0} is out of the select list.", n);
            }
            return result[n - 1];
        }
        if (e instanceof ColumnExpression) {
            int alias = aliasIndex(((ColumnExpression) e).getColumnName());
            if (alias >= 0 && !(this.statement.getColumns().get(alias) instanceof StarPredicate)) {
                return result[alias];
            }
        }
        return value(e, source, group);
    }

    private static int toInt(Expression e, int defaultValue) throws ConnectorException {
        if (e == null) {
            return defaultValue;
        }
        if (e instanceof LiteralColumn && ((LiteralColumn) e).getValue() != null) {
            try {
                return new BigDecimal(((LiteralColumn) e).getValue().toString()).intValueExact();
            } catch (ArithmeticException | NumberFormatException ex) {
                // not a whole number
            }
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "LIMIT and OFFSET take a whole number: [{0}].", e.toString());
    }

    private static boolean hasAggregate(Expression e) {
        return e instanceof CalculationPredicate && AGGREGATES.contains(((CalculationPredicate) e).getFunction());
    }

    /** The select list with * and table.* replaced by the table's columns. */
    private List<Predicate> expandedItems() {
        List<Predicate> items = new ArrayList<Predicate>();
        for (Predicate p : this.statement.getColumns()) {
            if (p instanceof StarPredicate || p instanceof WildcardReference) {
                for (Column c : this.columns) {
                    items.add(new ColumnPredicate(null, c.getColumnName()));
                }
            } else {
                items.add(p);
            }
        }
        return items;
    }

    private Column[] resultColumns(List<Predicate> items) throws ConnectorException {
        Column[] out = new Column[items.size()];
        for (int i = 0; i < out.length; i++) {
            Predicate p = items.get(i);
            if (p instanceof ColumnExpression) {
                Column c = column(p);
                ColumnInfo copy = c.copy();
                copy.index = i;
                copy.alias = this.statement.getAlias();
                copy.label = p.getAlias();
                out[i] = copy;
            } else {
                ColumnInfo c = new ColumnInfo(i, ConnectionHandle.CATALOG, this.statement.getSchemaName(), this.statement.getTableName(),
                    p.getAlias(), typeOf(p), 1, 0, 0, 0, false, false, false, true, false, false, false, null, null, null);
                c.label = p.getAlias();
                c.calculated = true;
                out[i] = c;
            }
        }
        return out;
    }

    /** The definition of a select-list column, found by TypeLookup among the table's columns. */
    private Column column(Predicate p) throws ConnectorException {
        java.util.Hashtable<String, ItemMap> types = new java.util.Hashtable<String, ItemMap>();
        types.put(StringUtil.ifEmpty(this.statement.getTableName(), "").toLowerCase(), new ItemMap(this.columns));
        try {
            Column c = new TypeLookup(null, this.statement, this.statement.getFrom(), types).lookupType(p);
            return c != null ? c : this.columns[columnIndex(p.getColumnName())];
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** The SQL type of a value: its column's, a number's, or its function's (-99: its first argument's; CASE: its first result's). */
    private int typeOf(Expression e) throws ConnectorException {
        if (e instanceof ColumnExpression) {
            return column((Predicate) e).getType();
        }
        if (e instanceof LiteralColumn) {
            Object v = ((LiteralColumn) e).getValue();
            return v instanceof Long ? Types.BIGINT : v instanceof Number ? Types.DOUBLE : Types.VARCHAR;
        }
        if (!(e instanceof CalculationPredicate)) {
            return Types.VARCHAR;
        }
        CalculationPredicate c = (CalculationPredicate) e;
        Function f = Function.lookup(c.getFunction());
        if ("COUNT".equals(c.getFunction()) || "AVG".equals(c.getFunction())) {
            return "COUNT".equals(c.getFunction()) ? Types.BIGINT : Types.DOUBLE;
        }
        if (f != null && f.getSqlType() != -99) {
            return f.getSqlType();
        }
        int arg = "CASE".equals(c.getFunction()) ? 2 : 0;
        int t = c.getArguments().size() > arg ? typeOf(c.getArguments().get(arg)) : Types.DOUBLE;
        return "SUM".equals(c.getFunction()) && t == Types.INTEGER ? Types.BIGINT : t;
    }

    /** The value of an expression for a row; a group's rows are given for aggregates. */
    public Object value(Expression e, Object[] row, List<Object[]> group) throws ConnectorException {
        if (e == null) {
            return null;
        }
        if (e instanceof LiteralColumn) {
            return ((LiteralColumn) e).getValue();
        }
        if (e instanceof ColumnExpression) {
            return row[columnIndex(((ColumnExpression) e).getColumnName())];
        }
        if (e instanceof BinaryExpression) {
            BinaryExpression b = (BinaryExpression) e;
            Object l = value(b.getLeft(), row, group);
            if (b.getOperator() == LogicalOperator.And ? Boolean.FALSE.equals(l) : Boolean.TRUE.equals(l)) {
                return l;
            }
            Object r = value(b.getRight(), row, group);
            if (l == null || r == null) {
                return b.getOperator() == LogicalOperator.And ? (Boolean.FALSE.equals(r) ? Boolean.FALSE : null)
                    : (Boolean.TRUE.equals(r) ? Boolean.TRUE : null);
            }
            return r;
        }
        if (e instanceof UnaryExpression) {
            Object v = value(((UnaryExpression) e).getOperand(), row, group);
            return v == null ? null : !Boolean.TRUE.equals(v);
        }
        if (e instanceof ComparisonExpression) {
            return compare((ComparisonExpression) e, row, group);
        }
        if (e instanceof CalculationPredicate && Function.lookup(((CalculationPredicate) e).getFunction()) instanceof ScalarFunction) {
            CalculationPredicate c = (CalculationPredicate) e;
            Object[] args = new Object[c.getArguments().size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = value(c.getArguments().get(i), row, group);
            }
            return call(Function.lookup(c.getFunction()), args);
        }
        if (e instanceof CalculationPredicate) {
            return aggregate((CalculationPredicate) e, group == null ? java.util.Collections.singletonList(row) : group);
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "The expression is not supported: [{0}].", e.toString());
    }

    private Boolean compare(ComparisonExpression c, Object[] row, List<Object[]> group) throws ConnectorException {
        Object l = value(c.getLeft(), row, group);
        switch (c.getOperator()) {
            case IS:
                return l == null;
            case IS_NOT:
                return l != null;
            case IN:
            case NOT_IN: {
                if (l == null) {
                    return null;
                }
                boolean found = false;
                for (Expression x : ((ExpressionList) c.getRight()).getExpressions()) {
                    Object v = value(x, row, group);
                    found |= v != null && compare(l, v) == 0;
                }
                return c.getOperator() == ComparisonOperator.IN ? found : !found;
            }
            default:
                break;
        }
        Object r = value(c.getRight(), row, group);
        if (l == null || r == null) {
            return null;
        }
        switch (c.getOperator()) {
            case LIKE:
                return like(l.toString(), r.toString());
            case EQUAL:
                return compare(l, r) == 0;
            case NOT_EQUAL:
                return compare(l, r) != 0;
            case SMALLER:
                return compare(l, r) < 0;
            case SMALLER_EQUAL:
                return compare(l, r) <= 0;
            case BIGGER:
                return compare(l, r) > 0;
            case BIGGER_EQUAL:
                return compare(l, r) >= 0;
            default:
                throw ErrorFactory.create(ErrorCategory.USAGE, "The operator [{0}] is not supported.", c.getOperator().getText());
        }
    }

    /** SQL LIKE: % any text, _ one character, without regard to case. */
    static boolean like(String value, String pattern) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    /** Compares two values, reading text as the other side's type. */
    static int compare(Object a, Object b) throws ConnectorException {
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = decimal(a);
            BigDecimal y = decimal(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof java.util.Date || b instanceof java.util.Date) {
            Long x = millis(a);
            Long y = millis(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(StringUtil.toBoolean(a.toString(), false), StringUtil.toBoolean(b.toString(), false));
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal decimal(Object v) {
        try {
            return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long millis(Object v) throws ConnectorException {
        if (v instanceof java.util.Date) {
            return ((java.util.Date) v).getTime();
        }
        TimeValue t = TimeValue.parse(v.toString(), new String[0], java.time.ZoneId.systemDefault());
        return t == null ? null : t.toInstant().toEpochMilli();
    }

    private Object call(Function f, Object[] args) throws ConnectorException {
        try {
            return f.evaluate(this, args);
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** The value of an expression that names no column; text is read as the column's values are, when one is given. */
    @Override
    public Object invoke(Expression constant, String column) throws ConnectorException {
        Object v = value(constant, new Object[this.columns.length], null);
        return column != null && v instanceof String ? typed((String) v, this.columns[columnIndex(column)], new String[0], java.time.ZoneId.systemDefault()) : v;
    }

    private Object aggregate(CalculationPredicate c, List<Object[]> group) throws ConnectorException {
        Expression arg = c.getArguments().isEmpty() ? null : c.getArguments().get(0);
        boolean star = arg == null || arg instanceof StarPredicate;
        List<Object> values = new ArrayList<Object>();
        for (Object[] r : group) {
            Object v = star ? Boolean.TRUE : value(arg, r, null);
            if (v != null && (!c.isDistinct() || !values.contains(v))) {
                values.add(v);
            }
        }
        Function f = Function.lookup(c.getFunction());
        for (int i = 0; f != null && i < values.size(); i++) {
            values.set(i, call(f, new Object[] { values.get(i) })); // MAX, COUNT_BIG: the function's value of each row, folded below
        }
        switch (c.getFunction()) {
            case "COUNT":
                return (long) values.size();
            case "COUNT_BIG": {
                long n = 0;
                for (Object v : values) {
                    n += ((Number) v).longValue();
                }
                return n;
            }
            case "MIN":
            case "MAX": {
                Object best = null;
                for (Object v : values) {
                    int cmp = best == null ? 0 : compare(v, best);
                    best = best == null || ("MIN".equals(c.getFunction()) ? cmp < 0 : cmp > 0) ? v : best;
                }
                return best;
            }
            default: {
                if (values.isEmpty()) {
                    return null;
                }
                BigDecimal sum = BigDecimal.ZERO;
                for (Object v : values) {
                    BigDecimal d = decimal(v);
                    if (d == null) {
                        throw ErrorFactory.create(ErrorCategory.USAGE, "{0} takes numbers: [{1}].", c.getFunction(), v);
                    }
                    sum = sum.add(d);
                }
                if ("AVG".equals(c.getFunction())) {
                    return sum.doubleValue() / values.size();
                }
                return values.get(0) instanceof Double ? (Object) sum.doubleValue() : (Object) sum.longValue();
            }
        }
    }

    /** The typed value of a row's text for a column: Long/Integer, Boolean, Double, Timestamp or String. */
    public static Object typed(String text, Column column, String[] dateFormats, java.time.ZoneId zone) {
        if (text == null) {
            return null;
        }
        try {
            switch (column.getType()) {
                case Types.INTEGER:
                    long n = new BigDecimal(text.trim()).longValueExact();
                    return n == (int) n ? (Object) (int) n : (Object) n;
                case Types.BIGINT:
                    return new BigDecimal(text.trim()).longValueExact();
                case Types.BOOLEAN:
                    return StringUtil.toBoolean(text, false);
                case Types.DOUBLE:
                    return Double.valueOf(text.trim());
                case Types.DECIMAL:
                    return new BigDecimal(text.trim());
                case Types.TIMESTAMP:
                case Types.DATE:
                case Types.TIME: {
                    TimeValue t = TimeValue.parse(text, dateFormats, zone);
                    return t == null ? text : Timestamp.from(t.toInstant());
                }
                default:
                    return text;
            }
        } catch (NumberFormatException | ArithmeticException e) {
            return text;
        }
    }
}
