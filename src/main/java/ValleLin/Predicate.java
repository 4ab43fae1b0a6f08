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

    /** Whether the item names its column by an id (a universe object's other:itemid) rather than by name. */
    public boolean hasId() {
        return getId() != null;
    }

    public Object getId() {
        return null;
    }
}
