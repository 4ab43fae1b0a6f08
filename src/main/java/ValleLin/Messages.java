package ValleLin;

/** The engine's diagnostic messages about criteria; withDetail gives the message followed by its detail. */
public class Messages {
    public static final Messages CONTRADICTORY_VALUES = new Messages("The criteria pin a column to values that contradict each other: they are never true.");
    public static final Messages CLAUSE_MISMATCH = new Messages("The criteria were rebuilt as ");
    public static final Messages CLAUSE_MISMATCH_SEPARATOR = new Messages(" rather than ");
    public static final Messages CLAUSE_MISMATCH_END = new Messages(".");

    private final String text;

    private Messages(String text) {
        this.text = text;
    }

    public Messages withDetail(String detail) {
        return new Messages(this.text + detail);
    }

    public String getText() {
        return this.text;
    }
}
