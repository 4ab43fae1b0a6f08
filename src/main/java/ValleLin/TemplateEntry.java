/*
 * Column description that adds a table alias and a display label to ColumnInfo. Copies, clones and
 * derived entries are all rebuilt through the constructors from the source column's accessors. The
 * static helpers create entries from another column's type information, change only the index, or
 * produce an upper-cased copy. normalizeCase uses the mode's lowest bit to decide whether the six
 * name parts are upper-cased.
 */
package ValleLin;

import java.util.List;

public class TemplateEntry extends ColumnInfo {

    /**
     * The alias and label live only here, and tableAlias() and label() return them in place of the
     * base values.
     */
    private final String tableAlias;
    private final String columnLabel;

    /**
     * The label and alias are kept locally and are not passed to the base constructor; the
     * attribute list goes to the base unchanged.
     */
    public TemplateEntry(int index, String catalog, String schema, String table, String tableAlias, String name, String label, int sqlType, int nullability, int precision, int scale, int displaySize, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean readOnly, boolean searchable, boolean writable, boolean definitelyWritable, String typeName, String className, List<String> attributes) {
        super(index, catalog, schema, table, name, sqlType, nullability, precision, scale, displaySize, autoIncrement, caseSensitive, currency, readOnly, searchable, writable, definitelyWritable, typeName, className, attributes);
        this.tableAlias = tableAlias;
        this.columnLabel = label;
    }

    /**
     * This variant passes null for two base arguments, packs the seven booleans into one value
     * with ColumnFlags.toFlags, and takes ColumnProperties in place of an attribute list.
     */
    TemplateEntry(int index, String catalog, String schema, String table, String tableAlias, String name, String label, int sqlType, int nullability, int precision, int scale, int displaySize, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean readOnly, boolean searchable, boolean writable, boolean definitelyWritable, String typeName, String className, ColumnProperties properties) {
        super(index, catalog, schema, table, null, name, null, sqlType, nullability, precision, scale, displaySize, ColumnFlags.toFlags(autoIncrement, caseSensitive, currency, readOnly, searchable, writable, definitelyWritable), typeName, className, properties);
        this.tableAlias = tableAlias;
        this.columnLabel = label;
    }

    @Override
    public String tableAlias() {
        return this.tableAlias;
    }

    @Override
    public String label() {
        return this.columnLabel;
    }

    @Override
    public ColumnInfo copy() {
        // The copy is rebuilt through the public constructor from the current accessors, so every
        // value of the new entry comes from this one.
        return new TemplateEntry(this.index, this.catalog, this.schema, this.table, this.tableAlias, this.name, this.columnLabel, this.sqlType, this.nullability, this.precision, this.scale, this.displaySize, this.autoIncrement(), this.caseSensitive(), this.currency(), this.readOnly(), this.searchable(), this.writable(), this.definitelyWritable(), this.typeName, this.className, this.attributeList());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so the clone is a new TemplateEntry and no
        // CloneNotSupportedException is raised here.
        return this.copy();
    }

    /**
     * The catalog, schema and all type details come from info, while the index, table, alias, name
     * and label come from the arguments.
     */
    public static TemplateEntry create(int index, String table, String tableAlias, String name, String label, ColumnInfo info) {
        return new TemplateEntry(index, info.catalogName(), info.schemaName(), table, tableAlias, name, label, info.sqlType(), info.nullability(), info.precision(), info.scale(), info.displaySize(), info.autoIncrement(), info.caseSensitive(), info.currency(), info.readOnly(), info.searchable(), info.writable(), info.definitelyWritable(), info.typeName(), info.className(), info.attributeList());
    }

    /**
     * Only the index differs from the source entry; every other value is read from other.
     */
    public static TemplateEntry copyWithId(int index, TemplateEntry other) {
        return new TemplateEntry(index, other.catalogName(), other.schemaName(), other.tableName(), other.tableAlias(), other.columnName(), other.label(), other.sqlType(), other.nullability(), other.precision(), other.scale(), other.displaySize(), other.autoIncrement(), other.caseSensitive(), other.currency(), other.readOnly(), other.searchable(), other.writable(), other.definitelyWritable(), other.typeName(), other.className(), other.attributeList());
    }

    /**
     * A null column returns null and mode 0 returns a plain copy. Any mode with its lowest bit
     * set, such as 1 or 3, upper-cases the six name parts; other modes, such as 2, rebuild the
     * entry with the names unchanged.
     */
    public static TemplateEntry normalizeCase(TemplateEntry column, int mode) {
        if (column == null) {
            return null;
        } else if (mode == 0) {
            return (TemplateEntry) column.copy();
        } else {
            String catalog = column.catalogName();
            String schema = column.schemaName();
            String table = column.tableName();
            String tableAlias = column.tableAlias();
            String name = column.columnName();
            String label = column.label();
            // Null parts are skipped, so they stay null in the result.
            if ((mode & 1) > 0) {
                if (catalog != null) {
                    catalog = catalog.toUpperCase();
                }
                if (schema != null) {
                    schema = schema.toUpperCase();
                }
                if (table != null) {
                    table = table.toUpperCase();
                }
                if (tableAlias != null) {
                    tableAlias = tableAlias.toUpperCase();
                }
                if (name != null) {
                    name = name.toUpperCase();
                }
                if (label != null) {
                    label = label.toUpperCase();
                }
            }
            // The entry is rebuilt from the column's fields, keeping its index and type details
            // and taking the possibly upper-cased names.
            return new TemplateEntry(column.index, catalog, schema, table, tableAlias, name, label, column.sqlType, column.nullability, column.precision, column.scale, column.displaySize, column.autoIncrement(), column.caseSensitive(), column.currency(), column.readOnly(), column.searchable(), column.writable(), column.definitelyWritable(), column.typeName, column.className, column.attributeEntries);
        }
    }

}
