package ValleLin;

/** A column named in a statement. */
public class ColumnExpression extends Predicate {
    private final String columnName;
    private final String qualifier;

    public ColumnExpression(String qualifier, String columnName) {
        this.qualifier = qualifier;
        this.columnName = columnName;
    }

    @Override
    public String getName() {
        return this.columnName;
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public String getQualifier() {
        return this.qualifier != null ? this.qualifier : super.getQualifier();
    }

    @Override
    public String toString() {
        return this.qualifier == null ? this.columnName : this.qualifier + "." + this.columnName;
    }
}
