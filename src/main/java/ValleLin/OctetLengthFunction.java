package ValleLin;

final class OctetLengthFunction implements RequestHandler
{
	   
	@Override
	public Expression handleRequest(Predicate input) throws Exception
    {
        CalculationPredicate qsf = (CalculationPredicate) input;
        CalculationPredicate rf = null;
        
        if (qsf.hasNativeName())
        {
            rf = new CalculationPredicate("OCTET_LENGTH", qsf.getNativeName(), qsf.getArguments());
        }
        else
        {
            rf = new CalculationPredicate("OCTET_LENGTH", "LENGTH", qsf.getArguments());
        }
        
        return rf;
    }
	
	@Override
	public boolean canHandle(Predicate input)
	{
        if (!(input instanceof CalculationPredicate))
            return false;

        CalculationPredicate qsf = (CalculationPredicate) input;
        return StringUtil.sameText("LENGTH", qsf.getName()) &&
	        1 == qsf.getArguments().size();
	}
}
