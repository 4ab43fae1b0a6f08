package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One column: what java.sql.ResultSetMetaData tells of it, and the attributes of its
 * definition (the script's other:* properties, key, readonly ...). The one-letter members are
 * the same values under the names the result-set layer uses: c() catalog, d() schema, e() table,
 * f() table alias, g() column name, h() label, i() SQL type, j() nullability, k() precision,
 * l() scale, m() display size, o()..u() the seven flags, v() type name, w() class name,
 * x() a copy and y() the attributes as "name=value" entries.
 */
public class Column implements Cloneable, PropertySource {
    protected int a;
    protected String b;
    protected String c;
    protected String d;
    protected String alias;
    protected String e;
    protected String label;
    protected int f;
    protected int g;
    protected int h;
    protected int i;
    protected int j;
    protected int dataFlags;
    protected String l;
    protected String m;
    protected List<String> n;
    protected boolean[] flags = new boolean[7];
    /** Whether the statement computes the column rather than reading it from the table. */
    protected boolean calculated;
    protected final Hashtable<String, String> attributes = new Hashtable<String, String>();

    protected Column() {
    }

    public Column(int index, String catalog, String schema, String table, String tableAlias, String name, String label, int dataFlags,
            int sqlType, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean readOnly,
            boolean searchable, boolean writable, boolean definitelyWritable, Object typeName, Object className, Hashtable attrs) {
        set(index, catalog, schema, table, tableAlias, name, label, sqlType, 1, precision, scale, precision,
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
        this.a = index;
        this.b = catalog;
        this.c = schema;
        this.d = table;
        this.alias = tableAlias;
        this.e = name;
        this.label = label;
        this.f = sqlType;
        this.j = nullability;
        this.g = precision;
        this.h = scale;
        this.i = displaySize;
        this.flags = flags;
        this.l = typeName;
        this.m = className;
    }

    /** Reads "name=value" entries, as y() gives them. */
    protected void setAttributes(List<String> entries) {
        this.n = entries;
        if (entries != null) {
            for (String s : entries) {
                int eq = s.indexOf('=');
                if (eq > 0) {
                    this.attributes.put(s.substring(0, eq).toLowerCase(), s.substring(eq + 1));
                }
            }
        }
    }

    public String c() { return this.b; }
    public String d() { return this.c; }
    public String e() { return this.d; }
    public String f() { return this.alias; }
    public String g() { return this.e; }
    public String h() { return this.label; }
    public int i() { return this.f; }
    public int j() { return this.j; }
    public int k() { return this.g; }
    public int l() { return this.h; }
    public int m() { return this.i; }
    public boolean o() { return this.flags[0]; }
    public boolean p() { return this.flags[1]; }
    public boolean q() { return this.flags[2]; }
    public boolean r() { return this.flags[3]; }
    public boolean s() { return this.flags[4]; }
    public boolean t() { return this.flags[5]; }
    public boolean u() { return this.flags[6]; }
    public String v() { return this.l; }
    public String w() { return this.m; }

    public ColumnInfo x() {
        return new ColumnInfo(this.a, this.b, this.c, this.d, this.e, this.f, this.j, this.g, this.h, this.i, o(), p(), q(), r(), s(), t(), u(),
            this.l, this.m, y());
    }

    public List<String> y() {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> en : this.attributes.entrySet()) {
            list.add(en.getKey() + "=" + en.getValue());
        }
        return list;
    }

    public String a(String name) { return getProperty(name); }

    public int getIndex() { return this.a; }
    public String getCatalogName() { return c(); }
    public String getSchemaName() { return d(); }
    public String getTableName() { return e(); }
    public String getTableAlias() { return f(); }
    public String getColumnName() { return g(); }
    public String getName() { return g(); }
    public String getColumnLabel() { return h() != null ? h() : g(); }
    public String getLabel() { return getColumnLabel(); }
    public int getType() { return i(); }
    public int getSqlType() { return i(); }
    public int getDataType() { return i(); }
    public int getDataFlags() { return this.dataFlags; }
    public int getNullability() { return j(); }
    public int getPrecision() { return k(); }
    public int getLength() { return k(); }
    public int getScale() { return l(); }
    public int getDisplaySize() { return m(); }
    public boolean isAutoIncrement() { return o(); }
    public boolean isCaseSensitive() { return p(); }
    public boolean isCurrency() { return q(); }
    public boolean isReadOnly() { return r(); }
    public boolean isSearchable() { return s(); }
    public boolean isWritable() { return t(); }
    public boolean isDefinitelyWritable() { return u(); }
    public String getTypeName() { return v() != null ? v() : TypeNames.getTypeName(getType()); }
    public String getClassName() { return w(); }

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
        return x();
    }

    @Override
    public String toString() {
        return getColumnName();
    }
}
