package ValleLin;

/** A select-list item that only names a column of the result, with no value of its own. */
public class HeaderColumn extends Predicate {
    private final String name;

    public HeaderColumn(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
