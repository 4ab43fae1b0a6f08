package ValleLin;

/** Gives the values of the current row by field name, as well as by index. */
public interface ValueProvider {
    FieldInfo[] getFields();

    /** The named field's value as the java.sql.Types type field (0: its own). */
    Object getValue(String name, int field) throws Exception;

    Object getValue(int i) throws Exception;
}
