package ValleLin;

final class OctetLengthFunction implements RequestHandler
{
	   
	@Override
	public Expression handleRequest(Predicate input) throws Exception
    {
        FunctionExpression qsf = (FunctionExpression) input;
        FunctionExpression rf = null;
        
        if (qsf.hasNativeName())
        {
            rf = new FunctionExpression("OCTET_LENGTH", qsf.getNativeName(), qsf.getArguments());
        }
        else
        {
            rf = new FunctionExpression("OCTET_LENGTH", "LENGTH", qsf.getArguments());
        }
        
        return rf;
    }
	
	@Override
	public boolean canHandle(Predicate input)
	{
        if (!(input instanceof FunctionExpression))
            return false;

        FunctionExpression qsf = (FunctionExpression) input;
        return StringUtil.sameText("LENGTH", qsf.getName()) &&
	        1 == qsf.getArguments().size();
	}
}
