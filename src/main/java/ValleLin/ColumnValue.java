package ValleLin;

/** A named value of a request's path or query. */
public class ColumnValue {
    public final String name;
    public final String value;

    public ColumnValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
