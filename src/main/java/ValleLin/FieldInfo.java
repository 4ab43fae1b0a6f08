package ValleLin;

/** A field a value comes from: its name, and whether the table hides it (other:ishidden). */
public class FieldInfo {
    private final String name;
    private final boolean hidden;

    public FieldInfo(String name, boolean hidden) {
        this.name = name;
        this.hidden = hidden;
    }

    /** The field of a column. */
    public static FieldInfo of(Column column) {
        return new FieldInfo(column.getColumnName(), StringUtil.toBoolean(column.getProperty("other:ishidden"), false));
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
