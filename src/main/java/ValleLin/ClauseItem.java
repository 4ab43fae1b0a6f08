package ValleLin;

/** A part of a statement that the request does not carry, and its clause. */
public class ClauseItem {
    private final Object item;
    private final Clause clause;

    public ClauseItem(Object item, Clause clause) {
        this.item = item;
        this.clause = clause;
    }

    public Object getItem() {
        return this.item;
    }

    public Clause getClause() {
        return this.clause;
    }
}
