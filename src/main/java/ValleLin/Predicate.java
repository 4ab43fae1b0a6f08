package ValleLin;

/**
 * An item of a select list: a column, a value or a calculation, with its alias and the table
 * it belongs to.
 */
public abstract class Predicate extends Expression {
    private String alias;
    private Aggregate aggregate;

    public abstract String getName();

    public String getAlias() {
        return this.alias != null ? this.alias : getName();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getColumnName() {
        return getName();
    }

    public String getQualifier() {
        return this.aggregate == null ? null : this.aggregate.getAlias();
    }

    public Aggregate getAggregate() {
        return this.aggregate;
    }

    public void setAggregate(Aggregate aggregate) {
        this.aggregate = aggregate;
    }
}
