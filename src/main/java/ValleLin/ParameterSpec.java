package ValleLin;

/**
 * Describes a parameter by name, type name and optional default value.
 */
public class ParameterSpec {
    public String name;

    public String typeName;

    public String defaultValue;

    /**
     * Get defaultValue as string
     *
     * @return defaultValue, or an empty string if it is not set
     */
    public String getDefaultValue() {
        return StringUtil.valueOrDefault(defaultValue, "");
    }
}
