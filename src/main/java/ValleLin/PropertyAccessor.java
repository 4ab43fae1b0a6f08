package ValleLin;

/** A configuration setting as a transfer component reads it: Name=Value, or Name alone to read it. */
public class PropertyAccessor {
    private final String name;
    private final String value;

    public PropertyAccessor(String setting) {
        int at = setting.indexOf('=');
        this.name = (at < 0 ? setting : setting.substring(0, at)).trim();
        this.value = at < 0 ? null : setting.substring(at + 1);
    }

    /** Whether the setting has this name, without regard to case. */
    public boolean isNamed(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public String getName() {
        return this.name;
    }

    /** The value set, or null when the setting is read. */
    public String getValue() {
        return this.value;
    }
}
