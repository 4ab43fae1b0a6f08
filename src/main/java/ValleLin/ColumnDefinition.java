package ValleLin;

/** A column that a statement part names, with the table column it is (null if the table has none). */
public class ColumnDefinition {
    private final String name;
    private final Column column;

    public ColumnDefinition(String name, Column column) {
        this.name = name;
        this.column = column;
    }

    public String getName() {
        return this.name;
    }

    public Column getColumn() {
        return this.column;
    }
}
