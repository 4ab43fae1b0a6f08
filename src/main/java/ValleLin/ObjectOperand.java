package ValleLin;

/** A column used as an operand of a condition. */
public class ObjectOperand extends ColumnPredicate {
    public ObjectOperand(String qualifier, String columnName) {
        super(qualifier, columnName);
    }
}
