package ValleLin;

/** The table a statement reads or changes: schema, name and alias. */
public class Aggregate {
    private final String schema;
    private final String name;
    private final String alias;

    public Aggregate(String schema, String name, String alias) {
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.name;
    }

    public String getAlias() {
        return this.alias != null ? this.alias : this.name;
    }

    /** The aggregate function of a column; a table reference has none. */
    public String getFunction() {
        return null;
    }

    public String getDistinct() {
        return null;
    }
}
