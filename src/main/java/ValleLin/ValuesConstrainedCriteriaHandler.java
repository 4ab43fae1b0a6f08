package ValleLin;

import java.util.List;

final class ValuesConstrainedCriteriaHandler extends CriteriaHandler 
{
	public ValuesConstrainedCriteriaHandler(ProviderInvoker _providerInvoker, ConnectionHandle _connection, List<Exception> _listException)
	{
		super(CriteriaType.ValuesConstrainedCriteria, _providerInvoker, _listException);
		settings = _connection;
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
			boolean caseSensitive = settings != null
			&& StringUtil.sameText("CaseSensitive", settings.getSetting("QueryEngineMode"));
			
			ValuesConstraintBuilder builder = new ValuesConstraintBuilder(providerInvoker, caseSensitive, sink);
			builder.visit(new StatementNode(stmt));
		} catch (Exception e) {
			exceptions.add(e);
		}
	}
	
	private final ConnectionHandle settings;
}
