package ValleLin;

/**
 * How the values of criteria compare: as the engine compares them (RowEvaluator.compare), and,
 * where matching is asked for, text without regard to case unless the QueryEngineMode is CaseSensitive.
 */
public class ValueDictionary {
    private final boolean caseSensitive;

    public ValueDictionary(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /** Whether the engine takes the two values as equal. */
    public static boolean equal(Object a, Object b) throws ConnectorException {
        return RowEvaluator.compare(a, b) == 0;
    }

    /** Whether the two values match: equal, or text that differs only in case where case does not count. */
    public boolean matches(Object a, Object b) throws ConnectorException {
        return equal(a, b) || !this.caseSensitive && a instanceof String && b instanceof String && ((String) a).equalsIgnoreCase((String) b);
    }
}
