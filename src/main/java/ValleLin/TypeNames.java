package ValleLin;

import java.sql.JDBCType;

/** The SQL name of a java.sql.Types code. */
public class TypeNames {
    private TypeNames() {
    }

    public static String getTypeName(int sqlType) {
        try {
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return "VARCHAR";
        }
    }
}
