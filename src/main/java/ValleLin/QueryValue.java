package ValleLin;

/** A column's value in a request: from a WHERE comparison or an INSERT/UPDATE list. */
public class QueryValue {
    private final Column column;
    private String value;
    private final ComparisonOperator operator;

    public QueryValue(Column column, String value, ComparisonOperator operator) {
        this.column = column;
        this.value = value;
        this.operator = operator;
    }

    public Column getColumn() {
        return this.column;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ComparisonOperator getOperator() {
        return this.operator;
    }
}
