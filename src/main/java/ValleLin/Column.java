package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One column: what java.sql.ResultSetMetaData tells of it, and the attributes of its
 * definition (the script's other:* properties, key, readonly ...). The members named by the
 * value alone (catalogName() ... className()) give the same values the getters do, as the
 * result-set layer reads them; copy() is a copy and attributeList() the attributes as
 * "name=value" entries.
 */
public class Column implements Cloneable, PropertySource {
    protected int index;
    protected String catalog;
    protected String schema;
    protected String table;
    protected String alias;
    protected String name;
    protected String label;
    protected int sqlType;
    protected int precision;
    protected int scale;
    protected int displaySize;
    protected int nullability;
    protected int dataFlags;
    protected String typeName;
    protected String className;
    protected List<String> attributeEntries;
    protected boolean[] flags = new boolean[7];
    /** Whether the statement computes the column rather than reading it from the table. */
    protected boolean calculated;
    protected final Hashtable<String, String> attributes = new Hashtable<String, String>();

    protected Column() {
    }

    public Column(int index, String catalog, String schema, String table, String tableAlias, String name, String label, int dataFlags,
            int sqlType, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean readOnly,
            boolean searchable, boolean writable, boolean definitelyWritable, Object typeName, Object className, Hashtable attrs) {
        set(index, catalog, schema, table, tableAlias, name, label, sqlType, java.sql.ResultSetMetaData.columnNullable, precision, scale, precision,
            new boolean[] { autoIncrement, caseSensitive, currency, readOnly, searchable, writable, definitelyWritable },
            typeName == null ? null : typeName.toString(), className == null ? null : className.toString());
        this.dataFlags = dataFlags;
        if (attrs != null) {
            for (Object k : attrs.keySet()) {
                setAttribute(k.toString(), attrs.get(k) == null ? null : attrs.get(k).toString());
            }
        }
    }

    protected void set(int index, String catalog, String schema, String table, String tableAlias, String name, String label, int sqlType,
            int nullability, int precision, int scale, int displaySize, boolean[] flags, String typeName, String className) {
        this.index = index;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.alias = tableAlias;
        this.name = name;
        this.label = label;
        this.sqlType = sqlType;
        this.nullability = nullability;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.flags = flags;
        this.typeName = typeName;
        this.className = className;
    }

    /** Reads "name=value" entries, as attributeList() gives them. */
    protected void setAttributes(List<String> entries) {
        this.attributeEntries = entries;
        if (entries != null) {
            for (String s : entries) {
                int eq = s.indexOf('=');
                if (eq > 0) {
                    this.attributes.put(s.substring(0, eq).toLowerCase(), s.substring(eq + 1));
                }
            }
        }
    }

    public String catalogName() { return this.catalog; }
    public String schemaName() { return this.schema; }
    public String tableName() { return this.table; }
    public String tableAlias() { return this.alias; }
    public String columnName() { return this.name; }
    public String label() { return this.label; }
    public int sqlType() { return this.sqlType; }
    public int nullability() { return this.nullability; }
    public int precision() { return this.precision; }
    public int scale() { return this.scale; }
    public int displaySize() { return this.displaySize; }
    public boolean autoIncrement() { return this.flags[0]; }
    public boolean caseSensitive() { return this.flags[1]; }
    public boolean currency() { return this.flags[2]; }
    public boolean readOnly() { return this.flags[3]; }
    public boolean searchable() { return this.flags[4]; }
    public boolean writable() { return this.flags[5]; }
    public boolean definitelyWritable() { return this.flags[6]; }
    public String typeName() { return this.typeName; }
    public String className() { return this.className; }

    public ColumnInfo copy() {
        return new ColumnInfo(this.index, this.catalog, this.schema, this.table, this.name, this.sqlType, this.nullability, this.precision, this.scale, this.displaySize, autoIncrement(), caseSensitive(), currency(), readOnly(), searchable(), writable(), definitelyWritable(),
            this.typeName, this.className, attributeList());
    }

    public List<String> attributeList() {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> en : this.attributes.entrySet()) {
            list.add(en.getKey() + "=" + en.getValue());
        }
        return list;
    }

    public String attribute(String name) { return getProperty(name); }

    public int getIndex() { return this.index; }
    public String getCatalogName() { return catalogName(); }
    public String getSchemaName() { return schemaName(); }
    public String getTableName() { return tableName(); }
    public String getTableAlias() { return tableAlias(); }
    public String getColumnName() { return columnName(); }
    public String getName() { return columnName(); }
    public String getColumnLabel() { return label() != null ? label() : columnName(); }
    public String getLabel() { return getColumnLabel(); }
    public int getType() { return sqlType(); }
    public int getSqlType() { return sqlType(); }
    public int getDataType() { return sqlType(); }
    public int getDataFlags() { return this.dataFlags; }
    public int getNullability() { return nullability(); }
    public int getPrecision() { return precision(); }
    public int getLength() { return precision(); }
    public int getScale() { return scale(); }
    public int getDisplaySize() { return displaySize(); }
    public boolean isAutoIncrement() { return autoIncrement(); }
    public boolean isCaseSensitive() { return caseSensitive(); }
    public boolean isCurrency() { return currency(); }
    public boolean isReadOnly() { return readOnly(); }
    public boolean isSearchable() { return searchable(); }
    public boolean isWritable() { return writable(); }
    public boolean isDefinitelyWritable() { return definitelyWritable(); }
    public String getTypeName() { return typeName() != null ? typeName() : TypeNames.getTypeName(getType()); }
    public String getClassName() { return className(); }

    public boolean isCalculated() {
        return this.calculated;
    }

    /** The data flags, the kind of value within the column's type. */
    public int getSubType() {
        return this.dataFlags;
    }

    public boolean isKey() {
        return StringUtil.toBoolean(getProperty("key"), false);
    }

    /** Whether the server filters this column only by equality. */
    public boolean isEqualityOnly() {
        return StringUtil.equals(StringUtil.normalize(getProperty("other:supportedoperators")), "=");
    }

    public boolean isTrialExempt() {
        return isKey();
    }

    public String getProperty(String name) {
        return name == null ? null : this.attributes.get(name.toLowerCase());
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null) {
            this.attributes.remove(name.toLowerCase());
        } else {
            this.attributes.put(name.toLowerCase(), value);
        }
    }

    public String[] getAttributeNames() {
        return this.attributes.keySet().toArray(new String[0]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public String toString() {
        return getColumnName();
    }
}
