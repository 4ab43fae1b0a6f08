package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's SQL dialect: it writes the statement model back as SQL text, names in brackets
 * and text in quotes, and column definitions (DataTypeMapper) as the column list of a CREATE TABLE.
 */
public class DialectBase extends ExpressionVisitor {
    @Override
    public String formatName(String name) {
        return "[" + name.replace("]", "]]") + "]";
    }

    @Override
    public String formatExpression(Expression e) throws Exception {
        if (e == null || e instanceof LiteralColumn) {
            Object v = e == null ? null : ((LiteralColumn) e).getValue();
            return e != null && ((LiteralColumn) e).getParameterIndex() >= 0 && v == null ? "?"
                : v == null ? "NULL" : v instanceof Number || v instanceof Boolean ? SqlBuilderBase.literalText(v)
                : "'" + (v instanceof java.util.Date ? SqlBuilderBase.literalText(v) : v.toString()).replace("'", "''") + "'";
        }
        if (e instanceof StarPredicate || e instanceof WildcardReference) {
            return e instanceof WildcardReference ? formatName(((ColumnExpression) e).getQualifier()) + ".*" : "*";
        }
        if (e instanceof ColumnExpression) {
            ColumnExpression c = (ColumnExpression) e;
            String q = c.getQualifier();
            return (q == null ? "" : formatName(q) + ".") + formatName(c.getColumnName());
        }
        if (e instanceof CalculationPredicate) {
            CalculationPredicate c = (CalculationPredicate) e;
            List<String> args = new ArrayList<String>();
            for (Expression a : c.getArguments()) {
                args.add(formatExpression(a));
            }
            if ("CASE".equals(c.getFunction())) {
                StringBuilder sb = new StringBuilder("CASE");
                sb.append(c.getArguments().get(0) == null ? "" : " " + args.get(0));
                for (int i = 1; i < args.size(); i += 2) {
                    sb.append(i + 1 < args.size() ? " WHEN " + args.get(i) + " THEN " + args.get(i + 1) : " ELSE " + args.get(i));
                }
                return sb.append(" END").toString();
            }
            return (c.hasNativeName() ? c.getNativeName() : c.getFunction()) + "(" + (c.isDistinct() ? "DISTINCT " : "") + String.join(", ", args) + ")";
        }
        if (e instanceof ComparisonExpression) {
            ComparisonExpression c = (ComparisonExpression) e;
            return formatExpression(c.getLeft()) + " " + c.getOperator().getText() + " " + formatExpression(c.getRight());
        }
        if (e instanceof ExpressionList) {
            List<String> items = new ArrayList<String>();
            for (Expression x : ((ExpressionList) e).getExpressions()) {
                items.add(formatExpression(x));
            }
            return "(" + String.join(", ", items) + ")";
        }
        if (e instanceof BinaryExpression) {
            BinaryExpression b = (BinaryExpression) e;
            return "(" + formatExpression(b.getLeft()) + " " + b.getOperator().name().toUpperCase() + " " + formatExpression(b.getRight()) + ")";
        }
        if (e instanceof UnaryExpression) {
            return "NOT (" + formatExpression(((UnaryExpression) e).getOperand()) + ")";
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "The expression is not supported: [{0}].", e.toString());
    }

    @Override
    public String formatPredicate(Predicate p) throws Exception {
        String text = formatExpression(p);
        boolean named = !(p instanceof StarPredicate) && !p.getAlias().equals(p.getName()) && !p.getAlias().equals(p.toString());
        return named ? text + " AS " + formatName(p.getAlias()) : text;
    }

    @Override
    public String formatAggregate(Aggregate table) {
        String name = (table.getSchema() == null ? "" : formatName(table.getSchema()) + ".") + formatName(table.getName());
        return table.getAlias().equals(table.getName()) ? name : name + " " + formatName(table.getAlias());
    }

    @Override
    public String formatOrder(OrderByItem order) throws Exception {
        return formatExpression(order.getExpression()) + (order.getDirection() == SortDirection.Desc ? " DESC" : "");
    }

    /** A SELECT as SQL text; null for the other statements. */
    @Override
    public String formatStatement(Statement statement) throws Exception {
        if (!(statement instanceof SelectStatement)) {
            return null;
        }
        SelectStatement s = (SelectStatement) statement;
        List<String> parts = new ArrayList<String>();
        for (Predicate p : s.getColumns()) {
            parts.add(formatPredicate(p));
        }
        StringBuilder sb = new StringBuilder("SELECT ").append(s.isDistinct() ? "DISTINCT " : "").append(String.join(", ", parts));
        sb.append(" FROM ").append(formatAggregate(s.getFrom()));
        if (s.getCondition() != null) {
            sb.append(" WHERE ").append(formatExpression(s.getCondition()));
        }
        parts.clear();
        for (Expression g : s.getGroupBy()) {
            parts.add(formatExpression(g));
        }
        sb.append(parts.isEmpty() ? "" : " GROUP BY " + String.join(", ", parts));
        parts.clear();
        for (OrderByItem o : s.getOrderBy()) {
            parts.add(formatOrder(o));
        }
        sb.append(parts.isEmpty() ? "" : " ORDER BY " + String.join(", ", parts));
        sb.append(s.getLimit() == null ? "" : " LIMIT " + formatExpression(s.getLimit()));
        return sb.append(s.getOffset() == null ? "" : " OFFSET " + formatExpression(s.getOffset())).toString();
    }

    /** A column's SQL type, checked against the types DataTypeMapper maps, with its precision and scale. */
    @Override
    public String formatDataType(DataTypeMapper column) throws Exception {
        column.getDataType();
        String type = column.sqlType.toUpperCase();
        return StringUtil.isEmpty(column.precision) ? type
            : type + "(" + column.precision + (StringUtil.isEmpty(column.scale) ? "" : ", " + column.scale) + ")";
    }

    /** The column list of a CREATE TABLE. */
    @Override
    public String formatDataTypes(ItemList<DataTypeMapper> columns) throws Exception {
        List<String> defs = new ArrayList<String>();
        for (DataTypeMapper c : columns) {
            defs.add(formatName(c.name) + " " + formatDataType(c) + (c.nullable ? "" : " NOT NULL") + (c.primaryKey ? " PRIMARY KEY" : "")
                + (c.defaultValue == null ? "" : " DEFAULT " + formatExpression(new LiteralColumn(c.defaultValue))));
        }
        return "(" + String.join(", ", defs) + ")";
    }
}
