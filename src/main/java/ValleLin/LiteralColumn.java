package ValleLin;

/** A constant value; a statement parameter (?) until it is bound. */
public class LiteralColumn extends Predicate {
    private Object value;
    private final int parameterIndex;

    public LiteralColumn(Object value) {
        this.value = value;
        this.parameterIndex = -1;
    }

    public LiteralColumn(int parameterIndex, boolean parameter) {
        this.parameterIndex = parameterIndex;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The 0-based index of the statement parameter, -1 for a constant. */
    public int getParameterIndex() {
        return this.parameterIndex;
    }

    @Override
    public String getName() {
        return this.value == null ? "NULL" : this.value.toString();
    }

    @Override
    public String toString() {
        return this.value instanceof String ? "'" + this.value.toString().replace("'", "''") + "'" : getName();
    }
}
