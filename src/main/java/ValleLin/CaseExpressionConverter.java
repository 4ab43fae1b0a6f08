/*
 * Rewrites an IF calculation into a CASE calculation that carries the same arguments.
 */
package ValleLin;

final class CaseExpressionConverter implements RequestHandler {
    
    @Override
    public Expression handleRequest(Predicate predicate) throws Exception {
        CalculationPredicate ifCall = (CalculationPredicate) predicate;
        ItemList parameters = new ItemList<Expression>();
        // A null first argument goes before the IF arguments, so IF(c, a, b) becomes CASE(null, c,
        // a, b).
        parameters.add(null);
        for (Expression e: ifCall.getArguments()) {
            parameters.add(e);
        }
        return new CalculationPredicate("CASE", parameters, false);
    }

    @Override
    public boolean canHandle(Predicate predicate) {
        return (predicate instanceof CalculationPredicate && StringUtil.equalsIgnoreCase("IF", predicate.getName()));
    }
}
