package ValleLin;

import net.sf.jsqlparser.expression.AllValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.VariableAssignment;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsBooleanExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * Reads SQL text (JSqlParser) into the engine's statements: SELECT, INSERT, UPDATE, DELETE and
 * EXECUTE/EXEC/CALL or {call ...} of a procedure. Statement parameters (?) are numbered in order.
 */
public class SqlParser {
    private int parameterCount;
    private final java.util.List<LiteralColumn> parameters = new java.util.ArrayList<LiteralColumn>();

    public static Statement parse(String sql) throws ConnectorException {
        return new SqlParser().read(sql);
    }

    public int getParameterCount() {
        return this.parameterCount;
    }

    /** Gives the statement's parameters (?) their values, in order. */
    public void bind(java.util.List<Object> values) throws ConnectorException {
        for (LiteralColumn p : this.parameters) {
            if (values == null || p.getParameterIndex() >= values.size()) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "No value was given for parameter {0}.", p.getParameterIndex() + 1);
            }
            p.setValue(values.get(p.getParameterIndex()));
        }
    }

    public Statement read(String sql) throws ConnectorException {
        String text = sql.trim();
        if (text.endsWith(";")) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.startsWith("{") && text.endsWith("}")) {
            text = text.substring(1, text.length() - 1).trim();
            if (text.startsWith("?") ) {
                text = text.substring(text.indexOf('=') + 1).trim();
            }
        }
        net.sf.jsqlparser.statement.Statement parsed;
        try {
            parsed = CCJSqlParserUtil.parse(text, p -> p.withSquareBracketQuotation(true));
        } catch (Exception e) {
            String m = StringUtil.getMessage(e);
            throw ErrorFactory.create(ErrorCategory.USAGE, "Could not parse the statement [{0}]: {1}", sql, m.split("\n")[0]);
        }
        if (parsed instanceof PlainSelect) {
            return readSelect((PlainSelect) parsed);
        }
        if (parsed instanceof Insert) {
            Insert ins = (Insert) parsed;
            InsertStatement st = new InsertStatement(table(ins.getTable()));
            for (Column c : ins.getColumns()) {
                st.getColumns().add(name(c.getColumnName()));
            }
            if (ins.getValues() == null) {
                throw unsupported(sql);
            }
            for (Object v : ins.getValues().getExpressions()) {
                st.getValues().add(expression((net.sf.jsqlparser.expression.Expression) v));
            }
            return st;
        }
        if (parsed instanceof Update) {
            Update up = (Update) parsed;
            UpdateStatement st = new UpdateStatement(table(up.getTable()));
            for (UpdateSet set : up.getUpdateSets()) {
                for (int i = 0; i < set.getColumns().size(); i++) {
                    st.getColumns().add(name(set.getColumns().get(i).getColumnName()));
                    st.getValues().add(expression(set.getValues().get(i)));
                }
            }
            st.setCondition(up.getWhere() == null ? null : expression(up.getWhere()));
            return st;
        }
        if (parsed instanceof Delete) {
            Delete del = (Delete) parsed;
            DeleteStatement st = new DeleteStatement(table(del.getTable()));
            st.setCondition(del.getWhere() == null ? null : expression(del.getWhere()));
            return st;
        }
        if (parsed instanceof Execute) {
            Execute ex = (Execute) parsed;
            String[] parts = ex.getName().split("\\.");
            ExecuteStatement st = new ExecuteStatement(new Aggregate(parts.length > 1 ? name(parts[parts.length - 2]) : null,
                name(parts[parts.length - 1]), null));
            if (ex.getExprList() != null) {
                for (Object o : ex.getExprList()) {
                    net.sf.jsqlparser.expression.Expression e = (net.sf.jsqlparser.expression.Expression) o;
                    if (e instanceof EqualsTo && ((EqualsTo) e).getLeftExpression() instanceof Column) {
                        st.getNamedInputs().put(name(((Column) ((EqualsTo) e).getLeftExpression()).getColumnName()),
                            expression(((EqualsTo) e).getRightExpression()));
                    } else if (e instanceof VariableAssignment) {
                        VariableAssignment va = (VariableAssignment) e;
                        st.getNamedInputs().put(va.getVariable().toString().replaceFirst("^@", ""), expression(va.getExpression()));
                    } else {
                        st.getPositionalInputs().add(expression(e));
                    }
                }
            }
            return st;
        }
        throw unsupported(sql);
    }

    private static ConnectorException unsupported(String sql) {
        return ErrorFactory.create(ErrorCategory.USAGE, "The statement is not supported: [{0}].", sql);
    }

    private SelectStatement readSelect(PlainSelect ps) throws ConnectorException {
        if (!(ps.getFromItem() instanceof Table) || ps.getJoins() != null && !ps.getJoins().isEmpty()) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "A SELECT reads one table: [{0}].", ps.toString());
        }
        SelectStatement st = new SelectStatement(table((Table) ps.getFromItem()));
        st.setDistinct(ps.getDistinct() != null);
        for (SelectItem<?> item : ps.getSelectItems()) {
            net.sf.jsqlparser.expression.Expression e = item.getExpression();
            Predicate p;
            if (e instanceof AllTableColumns) {
                p = new WildcardReference(name(((AllTableColumns) e).getTable().getName()));
            } else if (e instanceof AllColumns) {
                p = new StarPredicate();
            } else {
                Expression x = expression(e);
                p = x instanceof Predicate ? (Predicate) x : new CalculationPredicate("EXPR", list(x), false);
            }
            if (item.getAlias() != null) {
                p.setAlias(name(item.getAlias().getName()));
            }
            p.setAggregate(st.getFrom());
            st.getColumns().add(p);
        }
        st.setCondition(ps.getWhere() == null ? null : expression(ps.getWhere()));
        if (ps.getGroupBy() != null) {
            for (Object g : ps.getGroupBy().getGroupByExpressionList()) {
                st.getGroupBy().add(expression((net.sf.jsqlparser.expression.Expression) g));
            }
        }
        st.setHaving(ps.getHaving() == null ? null : expression(ps.getHaving()));
        if (ps.getOrderByElements() != null) {
            for (OrderByElement o : ps.getOrderByElements()) {
                st.getOrderBy().add(new OrderByItem(expression(o.getExpression()), o.isAsc() ? SortDirection.Asc : SortDirection.Desc));
            }
        }
        Limit limit = ps.getLimit();
        if (limit != null) {
            if (limit.getRowCount() != null && !(limit.getRowCount() instanceof AllValue) && !(limit.getRowCount() instanceof NullValue)) {
                st.setLimit(expression(limit.getRowCount()));
            }
            if (limit.getOffset() != null) {
                st.setOffset(expression(limit.getOffset()));
            }
        }
        if (ps.getOffset() != null) {
            st.setOffset(expression(ps.getOffset().getOffset()));
        }
        if (ps.getTop() != null) {
            st.setLimit(expression(ps.getTop().getExpression()));
        }
        if (ps.getFetch() != null) {
            st.setLimit(expression(ps.getFetch().getExpression()));
        }
        return st;
    }

    private static Aggregate table(Table t) {
        return new Aggregate(name(t.getSchemaName()), name(t.getName()), t.getAlias() == null ? null : name(t.getAlias().getName()));
    }

    /** A name without its quotes or brackets. */
    static String name(String n) {
        if (n == null || n.length() < 2) {
            return n;
        }
        char first = n.charAt(0);
        char last = n.charAt(n.length() - 1);
        if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`')) {
            return n.substring(1, n.length() - 1);
        }
        return n;
    }

    private static ItemList<Expression> list(Expression... items) {
        ItemList<Expression> l = new ItemList<Expression>();
        for (Expression e : items) {
            l.add(e);
        }
        return l;
    }

    Expression expression(net.sf.jsqlparser.expression.Expression e) throws ConnectorException {
        if (e instanceof net.sf.jsqlparser.expression.Parenthesis) {
            return expression(((net.sf.jsqlparser.expression.Parenthesis) e).getExpression());
        }
        if (e instanceof ParenthesedExpressionList && ((ParenthesedExpressionList<?>) e).size() == 1) {
            return expression((net.sf.jsqlparser.expression.Expression) ((ParenthesedExpressionList<?>) e).get(0));
        }
        if (e instanceof AndExpression) {
            return new BinaryExpression(LogicalOperator.And, expression(((AndExpression) e).getLeftExpression()),
                expression(((AndExpression) e).getRightExpression()));
        }
        if (e instanceof OrExpression) {
            return new BinaryExpression(LogicalOperator.Or, expression(((OrExpression) e).getLeftExpression()),
                expression(((OrExpression) e).getRightExpression()));
        }
        if (e instanceof NotExpression) {
            return new UnaryExpression(expression(((NotExpression) e).getExpression()));
        }
        if (e instanceof ComparisonOperator) {
            ComparisonOperator c = (ComparisonOperator) e;
            return new ValleLin.ComparisonExpression(ValleLin.ComparisonOperator.fromText(c.getStringExpression()),
                expression(c.getLeftExpression()), expression(c.getRightExpression()));
        }
        if (e instanceof IsNullExpression) {
            IsNullExpression n = (IsNullExpression) e;
            return new ValleLin.ComparisonExpression(n.isNot() ? ValleLin.ComparisonOperator.IS_NOT : ValleLin.ComparisonOperator.IS,
                expression(n.getLeftExpression()), new LiteralColumn(null));
        }
        if (e instanceof IsBooleanExpression) {
            IsBooleanExpression b = (IsBooleanExpression) e;
            return new ValleLin.ComparisonExpression(b.isNot() ? ValleLin.ComparisonOperator.NOT_EQUAL : ValleLin.ComparisonOperator.EQUAL,
                expression(b.getLeftExpression()), new LiteralColumn(Boolean.valueOf(b.isTrue())));
        }
        if (e instanceof LikeExpression) {
            LikeExpression l = (LikeExpression) e;
            Expression like = new ValleLin.ComparisonExpression(ValleLin.ComparisonOperator.LIKE, expression(l.getLeftExpression()),
                expression(l.getRightExpression()));
            return l.isNot() ? new UnaryExpression(like) : like;
        }
        if (e instanceof InExpression) {
            InExpression in = (InExpression) e;
            ItemList<Expression> values = new ItemList<Expression>();
            if (!(in.getRightExpression() instanceof net.sf.jsqlparser.expression.operators.relational.ExpressionList)) {
                throw ErrorFactory.create(ErrorCategory.USAGE, "IN takes a list of values: [{0}].", e.toString());
            }
            for (Object v : (net.sf.jsqlparser.expression.operators.relational.ExpressionList<?>) in.getRightExpression()) {
                values.add(expression((net.sf.jsqlparser.expression.Expression) v));
            }
            return new ValleLin.ComparisonExpression(in.isNot() ? ValleLin.ComparisonOperator.NOT_IN : ValleLin.ComparisonOperator.IN,
                expression(in.getLeftExpression()), new ExpressionList(values));
        }
        if (e instanceof Between) {
            Between b = (Between) e;
            Expression left = expression(b.getLeftExpression());
            Expression both = new BinaryExpression(LogicalOperator.And,
                new ValleLin.ComparisonExpression(ValleLin.ComparisonOperator.BIGGER_EQUAL, left, expression(b.getBetweenExpressionStart())),
                new ValleLin.ComparisonExpression(ValleLin.ComparisonOperator.SMALLER_EQUAL, left, expression(b.getBetweenExpressionEnd())));
            return b.isNot() ? new UnaryExpression(both) : both;
        }
        if (e instanceof Column) {
            Column c = (Column) e;
            String n = name(c.getColumnName());
            if (c.getTable() == null && ("TRUE".equalsIgnoreCase(n) || "FALSE".equalsIgnoreCase(n))) {
                return new LiteralColumn(Boolean.valueOf(n));
            }
            return new ObjectOperand(c.getTable() == null ? null : name(c.getTable().getName()), n);
        }
        if (e instanceof StringValue) {
            return new LiteralColumn(((StringValue) e).getValue().replace("''", "'"));
        }
        if (e instanceof LongValue) {
            return new LiteralColumn(((LongValue) e).getValue());
        }
        if (e instanceof DoubleValue) {
            return new LiteralColumn(((DoubleValue) e).getValue());
        }
        if (e instanceof NullValue) {
            return new LiteralColumn(null);
        }
        if (e instanceof net.sf.jsqlparser.expression.BooleanValue) {
            return new LiteralColumn(((net.sf.jsqlparser.expression.BooleanValue) e).getValue());
        }
        if (e instanceof SignedExpression && ((SignedExpression) e).getSign() == '-') {
            Expression inner = expression(((SignedExpression) e).getExpression());
            if (inner instanceof LiteralColumn && ((LiteralColumn) inner).getValue() instanceof Number) {
                Number n = (Number) ((LiteralColumn) inner).getValue();
                return new LiteralColumn(n instanceof Long ? (Object) (-n.longValue()) : (Object) (-n.doubleValue()));
            }
        }
        if (e instanceof JdbcParameter) {
            LiteralColumn p = new LiteralColumn(this.parameterCount++, true);
            this.parameters.add(p);
            return p;
        }
        if (e instanceof Function) {
            Function f = (Function) e;
            ItemList<Expression> args = new ItemList<Expression>();
            if (f.isAllColumns()) {
                args.add(new StarPredicate());
            } else if (f.getParameters() != null) {
                for (Object a : f.getParameters()) {
                    net.sf.jsqlparser.expression.Expression x = (net.sf.jsqlparser.expression.Expression) a;
                    args.add(x instanceof AllColumns ? new StarPredicate() : expression(x));
                }
            }
            return new CalculationPredicate(f.getName(), args, f.isDistinct());
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "The expression is not supported: [{0}].", e.toString());
    }
}
