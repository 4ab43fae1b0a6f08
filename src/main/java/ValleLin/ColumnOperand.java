package ValleLin;

import java.util.ArrayList;

/**
 * One side of a condition as a query builder takes it: a column of the table (the column and
 * its name as text) or a constant (its text, or the values of an IN list).
 */
public class ColumnOperand {
    private Column column;
    private String text;
    private ArrayList<String> values;

    public Column getColumn() {
        return this.column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The values of an IN list, else null. */
    public ArrayList<String> getValues() {
        return this.values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
