package ValleLin;

/** A select-list item that is a column of the table. */
public class ColumnPredicate extends ColumnExpression {
    public ColumnPredicate(String qualifier, String columnName) {
        super(qualifier, columnName);
    }
}
