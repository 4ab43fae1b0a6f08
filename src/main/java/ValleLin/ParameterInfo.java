/*
 * Describes one named parameter: its name, optional alias, description, type, default text and
 * value, whether it is required, and its current value. getDisplayName shows the alias when it is
 * non-empty and the name otherwise, with "*" appended for required parameters. getValue falls back
 * to the default when no value has been set.
 */
package ValleLin;

class ParameterInfo {
    private String name = null;
    private String alias = null;
    private boolean required = false;
    private String description = null;
    /**
     * The constructor assigns every field, so these initial values are always overwritten.
     */
    private Class<?> type = String.class;
    private String defaultText = null;
    private Object defaultValue = null;
    private Object value = null;

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        // For example, name "port", an empty alias and required = true give "port*".
        if (StringUtil.isEmpty(this.alias)) {
            return this.required ? (this.name + "*") : this.name;
        }
        return this.required ? (this.alias + "*") : this.alias;
    }

    public String getDescription() {
        return this.description;
    }

    public Class<?> getType() {
        return this.type;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public Object getValue() {
        // The default is stored into value on read, so after setValue(null) the next read brings
        // the default back.
        if (this.value == null && this.defaultValue != null) {
            this.value = defaultValue;
        }

        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isRequired() {
        return this.required;
    }

    public ParameterInfo(String name, String alias, String description, Class<?> type, String defaultText, Object defaultValue, boolean required) {
        this.name = name;
        this.alias = alias;
        this.description = description;
        this.type = type;
        this.defaultText = defaultText;
        this.defaultValue = defaultValue;
        this.required = required;
    }
}
