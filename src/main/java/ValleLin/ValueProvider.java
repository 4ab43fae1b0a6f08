package ValleLin;

/** Gives the values of the current row by field name, as well as by index. */
public interface ValueProvider {
    FieldInfo[] getFields();

    /** The value of the field named name, converted to the java.sql.Types type field (0: the field's own). */
    Object getValue(String name, int field) throws Exception;

    Object getValue(int i) throws Exception;
}
