package ValleLin;

import java.sql.Types;

/**
 * The value types of universe objects. A universe names an object's data type (String,
 * Numeric, Date ...); the driver keeps it as type flags, from which the SQL type follows:
 * no flag is text, NUMBER a whole number, NUMBER|FRACTION a decimal number, DATE and TIME
 * a date, a time or both, BOOLEAN a truth value (a predefined filter).
 */
public final class TypeMapper {
    public static final int NUMBER = 1;
    public static final int FRACTION = 2;
    public static final int DATE = 4;
    public static final int TIME = 8;
    public static final int BOOLEAN = 16;

    private TypeMapper() {
    }

    /** The type flags of a universe data type name. */
    public static int flagsForDataType(String dataType) {
        switch (StringUtil.ifEmpty(StringUtil.normalize(dataType), "string")) {
            case "int":
            case "integer":
            case "long":
                return NUMBER;
            case "numeric":
            case "number":
            case "decimal":
            case "double":
            case "float":
                return NUMBER | FRACTION;
            case "date":
                return DATE;
            case "time":
                return TIME;
            case "datetime":
            case "timestamp":
                return DATE | TIME;
            case "boolean":
            case "bool":
                return BOOLEAN;
            default:
                return 0;
        }
    }

    /**
     * The SQL type ([0]) and column size ([1]) of type flags. A type name (an xs:type such as
     * "int") overrides the flags, a size overrides the default size; unicode text is NVARCHAR.
     */
    public static int[] resolveTypes(ConnectionHandle connection, int flags, String typeName, String size, boolean unicode) {
        int sqlType;
        int length;
        if (!StringUtil.isEmpty(typeName)) {
            flags = flagsForDataType(typeName);
        }
        if ((flags & BOOLEAN) != 0) {
            sqlType = Types.BOOLEAN;
            length = 1;
        } else if ((flags & (DATE | TIME)) == (DATE | TIME)) {
            sqlType = Types.TIMESTAMP;
            length = 23;
        } else if ((flags & DATE) != 0) {
            sqlType = Types.DATE;
            length = 10;
        } else if ((flags & TIME) != 0) {
            sqlType = Types.TIME;
            length = 12;
        } else if ((flags & FRACTION) != 0) {
            sqlType = Types.DOUBLE;
            length = 15;
        } else if ((flags & NUMBER) != 0) {
            sqlType = Types.BIGINT;
            length = 19;
        } else {
            sqlType = unicode ? Types.NVARCHAR : Types.VARCHAR;
            length = 2000;
        }
        return new int[] { sqlType, StringUtil.toInt(size, length) };
    }

    /** The SQL type of type flags (an engine type). */
    public static int toSqlType(int flags) {
        return resolveTypes(null, flags, null, null, false)[0];
    }
}
