/*
 * A criteria handler for the ValuesConstrainedCriteria type: process reads the connection's
 * QueryEngineMode to decide case sensitivity, then walks the statement with a
 * ValuesConstraintBuilder that writes into the given sink.
 */
package ValleLin;

import java.util.List;

final class ValuesConstrainedCriteriaHandler extends CriteriaHandler 
{
	public ValuesConstrainedCriteriaHandler(ProviderInvoker providerInvoker, ConnectionHandle connection, List<Exception> exceptions)
	{
		super(CriteriaType.ValuesConstrainedCriteria, providerInvoker, exceptions);
		settings = connection;
	}

	@Override
    protected boolean accepts(Statement stmt) 
    {
    	return isSupported(stmt);
    }
	
	@Override
	public void process(Statement stmt, ValueSink sink)
	{
		try {
			// Matching is case sensitive only when QueryEngineMode is CaseSensitive; a null
			// connection means it is not.
			boolean caseSensitive = settings != null
			&& StringUtil.sameText("CaseSensitive", settings.getSetting("QueryEngineMode"));
			
			ValuesConstraintBuilder builder = new ValuesConstraintBuilder(providerInvoker, caseSensitive, sink);
			builder.visit(new StatementNode(stmt));
		} catch (Exception e) {
			// Failures are added to the shared exceptions list instead of being thrown to the
			// caller.
			exceptions.add(e);
		}
	}
	
	private final ConnectionHandle settings;
}
