package ValleLin;

/**
 * A value computed over the reader's current row: an expression of RowEvaluator's kinds
 * (columns, constants, comparisons, AND, OR, NOT, and an aggregate over the one row).
 */
public class ComputedAccessor implements ColumnAccessor {
    private final Predicate item;
    private final Expression expression;

    public ComputedAccessor(Predicate item, Expression expression) {
        this.item = item;
        this.expression = expression;
    }

    @Override
    public Object getValue(DataAccessor data, RowReader reader) throws Exception {
        return data.getEvaluator().value(this.expression, data.getRow(reader), null);
    }

    @Override
    public FieldInfo getSource(DataAccessor data) {
        return new FieldInfo(this.item.getAlias(), false);
    }

    @Override
    public ValueTypeInfo getTypeInfo(DataAccessor data) {
        return typeOf(this.expression, data.getColumns());
    }

    private static ValueTypeInfo typeOf(Expression e, Column[] columns) {
        if (e instanceof CalculationPredicate) {
            CalculationPredicate c = (CalculationPredicate) e;
            if ("COUNT".equals(c.getFunction())) {
                return new ValueTypeInfo(TypeMapper.NUMBER, 19, 0, 20);
            }
            if ("AVG".equals(c.getFunction())) {
                return new ValueTypeInfo(TypeMapper.NUMBER | TypeMapper.FRACTION, 15, 0, 24);
            }
            return c.getArguments().isEmpty() ? ValueTypeInfo.DEFAULT : typeOf(c.getArguments().get(0), columns);
        }
        if (e instanceof ColumnExpression) {
            for (Column column : columns) {
                if (column.getColumnName().equalsIgnoreCase(((ColumnExpression) e).getColumnName())) {
                    return ValueTypeInfo.of(column);
                }
            }
        }
        if (e instanceof LiteralColumn && ((LiteralColumn) e).getValue() instanceof Number) {
            Object v = ((LiteralColumn) e).getValue();
            return v instanceof Long || v instanceof Integer ? new ValueTypeInfo(TypeMapper.NUMBER, 19, 0, 20)
                : new ValueTypeInfo(TypeMapper.NUMBER | TypeMapper.FRACTION, 15, 0, 24);
        }
        if (e instanceof ComparisonExpression || e instanceof BinaryExpression || e instanceof UnaryExpression) {
            return new ValueTypeInfo(TypeMapper.BOOLEAN, 1, 0, 5);
        }
        return ValueTypeInfo.DEFAULT;
    }
}
