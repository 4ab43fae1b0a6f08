package ValleLin;

public abstract interface ValueEvaluator {
	public abstract WildcardValue evaluate(ValueSource source, Object value, CallContext context)
			throws ConnectorException;
}
