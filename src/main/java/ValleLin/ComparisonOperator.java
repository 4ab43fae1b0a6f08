package ValleLin;

/** The comparisons of a condition, with their SQL spelling. */
public enum ComparisonOperator {
    EQUAL("="), NOT_EQUAL("!="), SMALLER_EQUAL("<="), SMALLER("<"), BIGGER_EQUAL(">="), BIGGER(">"), IS("IS"), IS_NOT("IS NOT"),
    LIKE("LIKE"), IN("IN"), NOT_IN("NOT IN");

    private final String text;

    ComparisonOperator(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /** The operator of "b op a" that means the same as "a op b". */
    public ComparisonOperator swap() {
        switch (this) {
            case SMALLER: return BIGGER;
            case SMALLER_EQUAL: return BIGGER_EQUAL;
            case BIGGER: return SMALLER;
            case BIGGER_EQUAL: return SMALLER_EQUAL;
            default: return this;
        }
    }

    public static ComparisonOperator fromText(String text) {
        for (ComparisonOperator o : values()) {
            if (o.text.equalsIgnoreCase(text) || ("<>".equals(text) && o == NOT_EQUAL)) {
                return o;
            }
        }
        return null;
    }
}
