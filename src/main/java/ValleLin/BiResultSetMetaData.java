package ValleLin;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/** The JDBC description of a result's columns. */
public class BiResultSetMetaData implements ResultSetMetaData {
    private final Column[] columns;

    public BiResultSetMetaData(Column[] columns) {
        this.columns = columns;
    }

    private Column column(int i) throws SQLException {
        if (i < 1 || i > this.columns.length) {
            throw new SQLException("The column index [" + i + "] is out of range.");
        }
        return this.columns[i - 1];
    }

    /** The Java class of a java.sql.Types type's values. */
    static String className(int sqlType) {
        switch (sqlType) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
            case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
                return String.class.getName();
            case Types.BIT: case Types.BOOLEAN:
                return Boolean.class.getName();
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.FLOAT: case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL: case Types.NUMERIC:
                return java.math.BigDecimal.class.getName();
            case Types.DATE:
                return java.sql.Date.class.getName();
            case Types.TIME:
                return java.sql.Time.class.getName();
            case Types.TIMESTAMP:
                return java.sql.Timestamp.class.getName();
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
                return byte[].class.getName();
            default:
                return Object.class.getName();
        }
    }

    private static boolean isNumeric(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
            case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override public int getColumnCount() { return this.columns.length; }
    @Override public boolean isAutoIncrement(int i) throws SQLException { return column(i).isAutoIncrement(); }
    @Override public boolean isCaseSensitive(int i) throws SQLException { return column(i).isCaseSensitive(); }
    @Override public boolean isSearchable(int i) throws SQLException { return column(i).isSearchable(); }
    @Override public boolean isCurrency(int i) throws SQLException { return column(i).isCurrency(); }
    @Override public int isNullable(int i) throws SQLException { return column(i).getNullability(); }
    @Override public boolean isSigned(int i) throws SQLException { return isNumeric(column(i).getType()); }
    @Override public int getColumnDisplaySize(int i) throws SQLException { return column(i).getDisplaySize(); }
    @Override public String getColumnLabel(int i) throws SQLException { return column(i).getColumnLabel(); }
    @Override public String getColumnName(int i) throws SQLException { return column(i).getColumnName(); }
    @Override public String getSchemaName(int i) throws SQLException { return orEmpty(column(i).getSchemaName()); }
    @Override public int getPrecision(int i) throws SQLException { return column(i).getPrecision(); }
    @Override public int getScale(int i) throws SQLException { return column(i).getScale(); }
    @Override public String getTableName(int i) throws SQLException { return orEmpty(column(i).getTableName()); }
    @Override public String getCatalogName(int i) throws SQLException { return orEmpty(column(i).getCatalogName()); }
    @Override public int getColumnType(int i) throws SQLException { return column(i).getType(); }
    @Override public String getColumnTypeName(int i) throws SQLException { return column(i).getTypeName(); }
    @Override public boolean isReadOnly(int i) throws SQLException { return column(i).isReadOnly(); }
    @Override public boolean isWritable(int i) throws SQLException { return column(i).isWritable(); }
    @Override public boolean isDefinitelyWritable(int i) throws SQLException { return column(i).isDefinitelyWritable(); }

    @Override
    public String getColumnClassName(int i) throws SQLException {
        Column c = column(i);
        return c.getClassName() != null ? c.getClassName() : className(c.getType());
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for [" + iface.getName() + "].");
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
