package ValleLin;

final class CaseExpressionConverter implements RequestHandler {
    
    @Override
    public Expression handleRequest(Predicate predicate) throws Exception {
        CalculationPredicate param = (CalculationPredicate) predicate;
        ItemList parameters = new ItemList<Expression>();
        parameters.add(null);
        for (Expression e: param.getArguments()) {
            parameters.add(e);
        }
        return new CalculationPredicate("CASE", parameters, false);
    }

    @Override
    public boolean canHandle(Predicate predicate) {
        return (predicate instanceof CalculationPredicate && StringUtil.equalsIgnoreCase("IF", predicate.getName()));
    }
}
