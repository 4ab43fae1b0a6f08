package ValleLin;

import java.util.Map;
import java.util.TreeMap;

/**
 * An input or output of a procedure, with the attributes of its script element. The direction
 * is a JDBC procedure column type: 1 input, 4 output.
 */
public class ProcedureParameter implements PropertySource {
    public String name;
    public String values;
    public String defaultValue;
    public String description;
    public boolean required;
    public String type;
    public boolean supportsStreams;

    private String catalogName;
    private String schemaName;
    private String procedureName;
    private int direction = java.sql.DatabaseMetaData.procedureColumnIn;
    private int dataType = java.sql.Types.VARCHAR;
    private int length;
    private int ordinal;
    private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public ProcedureParameter() {
    }

    public ProcedureParameter(String catalogName, String schemaName, String procedureName, int ordinal, int direction, int dataType,
            int length, Map<String, String> attributes) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.procedureName = procedureName;
        this.ordinal = ordinal;
        this.direction = direction;
        this.dataType = dataType;
        this.length = length;
        this.properties.putAll(attributes);
        this.name = attributes.get("name");
        this.values = attributes.get("values");
        this.defaultValue = attributes.get("default");
        this.description = StringUtil.ifEmpty(attributes.get("description"), attributes.get("desc"));
        this.required = StringUtil.toBoolean(attributes.get("required"), false);
        this.type = attributes.get("xs:type");
        this.supportsStreams = attributes.containsKey("streaminput") || attributes.containsKey("streamoutput");
    }

    public String getName() { return this.name; }
    public String getColumnName() { return this.name; }
    public String getCatalogName() { return this.catalogName; }
    public String getSchemaName() { return this.schemaName; }
    public String getProcedureName() { return this.procedureName; }
    public int getDirection() { return this.direction; }
    public int getDataType() { return this.dataType; }
    public int getType() { return this.dataType; }
    /** The columnsize given, else for a text the scripts' text size (as their columns have). */
    public int getLength() { return this.length > 0 || this.dataType != java.sql.Types.VARCHAR ? this.length : TypeInfo.TEXT_SIZE; }
    public int getScale() { return 0; }
    public int getOrdinal() { return this.ordinal; }
    public boolean isOptional() { return !this.required; }
    public String getDefault() { return this.defaultValue; }

    public String getProperty(String name) {
        return this.properties.get(name);
    }

    public String getTypeName() { return TypeNames.getTypeName(this.dataType); }
    /** The length of a text, else the precision of the type. */
    public int getPrecision() { return TypeInfo.precisionOf(this.dataType, this.length); }
}
