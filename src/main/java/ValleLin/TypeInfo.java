package ValleLin;

import java.sql.Types;

/**
 * What the catalog tables say of a SQL type: its precision when the script gives none, and its
 * declaration as MySQL's catalog writes it (DTD_IDENTIFIER, a procedure's param_list).
 */
public class TypeInfo {
    /** The text size of the scripts' columns that give no columnsize. */
    static final int TEXT_SIZE = 2000;

    protected TypeInfo() {
    }

    /** A type descriptor's java.sql.Types code, precision, scale and signedness (NumericType: DECIMAL 28). */
    protected int kind;
    protected int precision;
    protected int scale;
    protected boolean unsigned;

    protected void init(int precision, int scale, boolean unsigned) {
        this.precision = precision;
        this.scale = scale;
        this.unsigned = unsigned;
    }

    /** A text's length (TEXT_SIZE when not given), else the number of digits or characters of the type's values. */
    public static int precisionOf(int type, int length) {
        switch (type) {
            case Types.BOOLEAN:
            case Types.BIT:
                return 1;
            case Types.SMALLINT:
                return 5;
            case Types.INTEGER:
                return 10;
            case Types.BIGINT:
                return 19;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return 15;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 38;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 23;
            default:
                return length > 0 ? length : TEXT_SIZE;
        }
    }

    /** The declaration of a type, such as varchar(2000) or decimal(38,2); withSize false leaves the size out. */
    public static String format(int type, int length, int precision, int scale, Boolean withSize) {
        boolean sized = withSize != null && withSize;
        switch (type) {
            case Types.BOOLEAN:
            case Types.BIT:
                return sized ? "tinyint(1)" : "tinyint";
            case Types.SMALLINT:
                return "smallint";
            case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "bigint";
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return "double";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return sized ? "decimal(" + precision + "," + scale + ")" : "decimal";
            case Types.DATE:
                return "date";
            case Types.TIME:
                return "time";
            case Types.TIMESTAMP:
                return "datetime";
            default:
                return sized ? "varchar(" + precisionOf(type, length) + ")" : "varchar";
        }
    }
}
