package ValleLin;

/** * in a select list. */
public class StarPredicate extends Predicate {
    @Override
    public String getName() {
        return "*";
    }

    @Override
    public String toString() {
        return "*";
    }
}
