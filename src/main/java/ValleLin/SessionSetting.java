package ValleLin;

/** A setting a statement gives the session: SET name = value. */
public class SessionSetting {
    private final String name;
    private final String value;

    public SessionSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
