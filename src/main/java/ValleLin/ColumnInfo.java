package ValleLin;

import java.util.List;

/** A result-set column built from ResultSetMetaData's values. */
public class ColumnInfo extends Column {
    public ColumnInfo(int index, String catalog, String schema, String table, String name, int sqlType, int nullability, int precision,
            int scale, int displaySize, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean readOnly, boolean searchable,
            boolean writable, boolean definitelyWritable, String typeName, String className, List<String> attributes) {
        set(index, catalog, schema, table, null, name, null, sqlType, nullability, precision, scale, displaySize,
            new boolean[] { autoIncrement, caseSensitive, currency, readOnly, searchable, writable, definitelyWritable }, typeName, className);
        setAttributes(attributes);
    }

    public ColumnInfo(int index, String catalog, String schema, String table, String tableAlias, String name, String label, int sqlType,
            int nullability, int precision, int scale, int displaySize, int flags, String typeName, String className, ColumnProperties properties) {
        set(index, catalog, schema, table, tableAlias, name, label, sqlType, nullability, precision, scale, displaySize,
            ColumnFlags.fromFlags(flags), typeName, className);
        setAttributes(properties == null ? null : properties.toList());
    }
}
