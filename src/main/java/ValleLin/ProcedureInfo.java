/*
 * Holds a stored procedure's name, description, catalog, schema, type and hidden flag, plus an
 * ordered list of its input parameters. fromMetadata builds one from parameter metadata rows: it
 * takes the procedure's identity from the first row and adds each input parameter in row order.
 * The index-based accessors return null or false for an index out of range instead of throwing.
 * splitCamelCase turns names into readable labels, which both toString and getParameterLabel use.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A class containing information about procedure.
 */
class ProcedureInfo {

    private String name;
    private String description;
    private ArrayList<ProcedureParameter> parameters = new ArrayList<ProcedureParameter>();
    private String catalogName;
    private String schemaName;
    /**
     * Stays procedureResultUnknown when the two-argument constructor is used.
     */
    private int procedureType = java.sql.DatabaseMetaData.procedureResultUnknown;
    private boolean hidden;

    public ProcedureInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A procedure of a schema of the catalog: procedureType is DatabaseMetaData's PROCEDURE_TYPE,
     * hidden that its script is hidden or internal.
     */
    public ProcedureInfo(String catalogName, String schemaName, String name, String description, int procedureType, boolean hidden) {
        this(name, description);
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.procedureType = procedureType;
        this.hidden = hidden;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getProcedureName() {
        return name;
    }

    /** The PROCEDURE_TYPE as text, as all the values of a procedure list are. */
    public String getProcedureType() {
        return String.valueOf(procedureType);
    }

    public boolean isHidden() {
        return hidden;
    }

    /** A value by its column name: CatalogName, SchemaName, ProcedureName, ProcedureType or Description. */
    public String getValue(String column) {
        if ("CatalogName".equalsIgnoreCase(column)) {
            return catalogName;
        } else if ("SchemaName".equalsIgnoreCase(column)) {
            return schemaName;
        } else if ("ProcedureType".equalsIgnoreCase(column)) {
            return getProcedureType();
        } else if ("Description".equalsIgnoreCase(column)) {
            return description;
        }
        // Any other column name, null included, yields the procedure name.
        return name;
    }

    public int getParameterCount() {
        return parameters.size();
    }

    public String getParameterName(int index) {
        // Indexes are zero-based positions in the order addParameter was called.
        if (index > -1 && index < parameters.size()) {
            return parameters.get(index).name;
        }
        return null;
    }

    public String getParameterLabel(int index) {
        if (index > -1 && index < parameters.size()) {
            return splitCamelCase(parameters.get(index).name);
        }
        return null;
    }

    public String[] getParameterValues(int index) {
        if (index > -1 && index < parameters.size()) {
            String values = parameters.get(index).values;
            if (values != null) {
                // A list such as "a, b ,c" gives [a, b, c]; an empty string gives one empty
                // element.
                String[] parts = values.split(",");
                ArrayList<String> vals = new ArrayList<String>();

                for (String part : parts) {
                    vals.add(part.trim());
                }

                return vals.toArray(new String[0]);
            }
        }
        return null;
    }

    public String getParameterDefault(int index) {
        if (index > -1 && index < parameters.size()) {
            return parameters.get(index).defaultValue;
        }
        return null;
    }

    public String getParameterDescription(int index) {
        if (index > -1 && index < parameters.size()) {
            return parameters.get(index).description;
        }
        return null;
    }

    public boolean isParameterRequired(int index) {
        if (index > -1 && index < parameters.size()) {
            return parameters.get(index).required;
        }
        return false;
    }

    public boolean supportsParameterStreams(int index) {
        if (index > -1 && index < parameters.size()) {
            return parameters.get(index).supportsStreams;
        }
        return false;
    }

    public String getParameterType(int index) {
        if (index > -1 && index < parameters.size()) {
            return parameters.get(index).type;
        }
        return null;
    }

    @Override
    public String toString() {
        // Gives the spaced name, e.g. "GetUserData" becomes "Get User Data"; a null or empty name
        // gives null.
        return splitCamelCase(name);
    }

    public void addParameter(String name, String values, String def,
            String description, boolean required, String type, boolean supportsStreams) {
        ProcedureParameter parameter = new ProcedureParameter();
        parameter.name = name;
        parameter.values = values;
        parameter.defaultValue = def;
        parameter.description = description;
        parameter.required = required;
        parameter.type = type;
        parameter.supportsStreams = supportsStreams;

        parameters.add(parameter);
    }

    /**
     * Returns null for null or empty input. Catalog, schema, name and description come only from
     * the first row, and every later row adds at most a parameter.
     */
    public static ProcedureInfo fromMetadata(HashMap<String, Object>[] info) {
        if (info == null || info.length == 0) {
            return null;
        }

        ProcedureInfo procInfo = null;
        for (HashMap<String, Object> item : info) {
            String catalogName = (String) item.get("CatalogName");
            String schemaName = (String) item.get("SchemaName");
            String procName = (String) item.get("ProcedureName");

            if (procInfo == null) {
                String description = (String) item.get("ProcedureDescription");

                // The type is set to procedureResultUnknown and hidden to false whatever the rows
                // hold.
                procInfo = new ProcedureInfo(catalogName, schemaName, procName, description, java.sql.DatabaseMetaData.procedureResultUnknown, false);
            }

            String name = (String) item.get("ColumnName");
            String def = (String) item.get("Default");
            String values = (String) item.get("Values");
            // IsRequired, SupportsStreams and Direction must be present with these types, because
            // unboxing null throws NullPointerException and a different type throws
            // ClassCastException; ColumnName must not be null either.
            boolean required = (Boolean) item.get("IsRequired");
            String description = (String) item.get("Description");
            String type = (String) item.get("DataTypeName");
            boolean supportsStreams = (Boolean) item.get("SupportsStreams");
            int parameterType = (Integer) item.get("Direction");

            // Skip "iterator@key" and read only input parameters
            if (name.equalsIgnoreCase("iterator@key") == false && parameterType == java.sql.DatabaseMetaData.procedureColumnIn) {
                procInfo.addParameter(name, values, def, description, required, type, supportsStreams);
            }
        }

        return procInfo;
    }

    /**
     * Split camel case notation to words
     *
     * @param str camel case notation
     * @return words separated by spaces
     */
    public static String splitCamelCase(String str) {
        // Null or empty input gives null, so labels for such names are null too.
        if (str == null || str.isEmpty()) {
            return null;
        }

        StringBuilder splitted = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // True when a lowercase character follows c; false at the last character.
            boolean isAfterUppercase = i < str.length() - 1 ? Character.isLowerCase(str.charAt(i + 1)) : false;
            // Split two uppercase characters - SSO in word PageSSORenew
            if (Character.isUpperCase(c) && isAfterUppercase) {
                // A space goes only before an uppercase letter that starts a lowercase run, so
                // "getHTTPStatus" becomes "getHTTP Status".
                splitted.append(" ");
            }

            splitted.append(c);
        }

        // Trim drops the space added before a leading capital, so "Name" stays "Name".
        return splitted.toString().trim();
    }
}
