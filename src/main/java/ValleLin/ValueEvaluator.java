/*
 * Turns a value from a source into a wildcard value within a call context.
 */
package ValleLin;

public interface ValueEvaluator {
	WildcardValue evaluate(ValueSource source, Object value, CallContext context)
			throws ConnectorException;
}
