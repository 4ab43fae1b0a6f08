package ValleLin;

import java.sql.Types;

/**
 * The type of a value as the engine keeps it: TypeMapper's type flags (TypeMapper.toSqlType
 * gives the SQL type), with precision, scale and display size.
 */
public class ValueTypeInfo {
    /** Text. */
    public static final ValueTypeInfo DEFAULT = new ValueTypeInfo(0, 2000, 0, 2000);

    public int type;
    public int precision;
    public int scale;
    public int displaySize;

    public ValueTypeInfo(int type, int precision, int scale, int displaySize) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
    }

    /** The type of a column's values. */
    public static ValueTypeInfo of(Column column) {
        return new ValueTypeInfo(flags(column.getType()), column.getPrecision(), column.getScale(), column.getDisplaySize());
    }

    /** TypeMapper's type flags of a java.sql.Types type. */
    static int flags(int sqlType) {
        switch (sqlType) {
            case Types.BIT: case Types.BOOLEAN:
                return TypeMapper.BOOLEAN;
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                return TypeMapper.NUMBER;
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                return TypeMapper.NUMBER | TypeMapper.FRACTION;
            case Types.DATE:
                return TypeMapper.DATE;
            case Types.TIME:
                return TypeMapper.TIME;
            case Types.TIMESTAMP:
                return TypeMapper.DATE | TypeMapper.TIME;
            default:
                return 0;
        }
    }
}
