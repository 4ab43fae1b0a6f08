package ValleLin;

/** The table a statement reads or changes: schema, name and alias; a derived table has the plan it reads. */
public class Aggregate implements Copyable {
    private final String schema;
    private final String name;
    private final String alias;
    private final Plan plan;

    public Aggregate(String schema, String name, String alias) {
        this(schema, name, alias, null);
    }

    private Aggregate(String schema, String name, String alias, Plan plan) {
        this.schema = schema;
        this.name = name;
        this.alias = alias;
        this.plan = plan;
    }

    /** A table reference named (and aliased) so; name and plan may be given after. */
    public static Builder builder(String alias) {
        return new Builder(alias);
    }

    public static class Builder {
        private final String alias;
        private String name;
        private Plan plan;

        Builder(String alias) {
            this.alias = alias;
            this.name = alias;
        }

        public Builder plan(Plan plan) {
            this.plan = plan;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Aggregate build() {
            return new Aggregate(null, this.name, this.alias, this.plan);
        }
    }

    public boolean isSubquery() {
        return this.plan != null;
    }

    @Override
    public Object clone() {
        return new Aggregate(this.schema, this.name, this.alias, this.plan);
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
