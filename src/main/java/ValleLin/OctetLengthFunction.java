/*
 * Rewrites a one-argument LENGTH calculation into one named OCTET_LENGTH: canHandle picks out such
 * calls, and handleRequest builds the replacement, keeping the call's native name if it has one
 * and using LENGTH otherwise.
 */
package ValleLin;

final class OctetLengthFunction implements RequestHandler
{
	   
	@Override
	public Expression handleRequest(Predicate input) throws Exception
    {
        // The cast relies on canHandle having accepted this input first.
        CalculationPredicate lengthCall = (CalculationPredicate) input;
        CalculationPredicate rewritten = null;
        
        if (lengthCall.hasNativeName())
        {
            rewritten = new CalculationPredicate("OCTET_LENGTH", lengthCall.getNativeName(), lengthCall.getArguments());
        }
        else
        {
            rewritten = new CalculationPredicate("OCTET_LENGTH", "LENGTH", lengthCall.getArguments());
        }
        
        return rewritten;
    }
	
	@Override
	public boolean canHandle(Predicate input)
	{
        if (!(input instanceof CalculationPredicate))
            return false;

        CalculationPredicate lengthCall = (CalculationPredicate) input;
        return StringUtil.sameText("LENGTH", lengthCall.getName()) &&
	        1 == lengthCall.getArguments().size();
	}
}
