package ValleLin;

public abstract interface ValueEvaluator {
	public abstract WildcardValue evaluate(ValueSource source, Object value, Context context)
			throws ConnectorException;
}
