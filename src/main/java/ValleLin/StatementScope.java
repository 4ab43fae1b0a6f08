package ValleLin;

/** A scope of a statement in which the engine looks up what its select-list items are; an inner scope asks the next one. */
public class StatementScope {
    protected final StatementScope next;

    public StatementScope(ResultContext root, Statement statement, StatementScope next) {
        this.next = next;
    }

    /** The column definition of a select-list item, or null when the scope does not know it. */
    public Column lookupType(Predicate p) throws Exception {
        return this.next == null ? null : this.next.lookupType(p);
    }
}
