package ValleLin;

/** Where a value of a criterion comes from (a column, a constant ...), as a ValueEvaluator reads it. */
public interface ValueSource {
}
