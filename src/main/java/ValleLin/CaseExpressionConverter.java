package ValleLin;

final class CaseExpressionConverter implements RequestHandler {
    
    @Override
    public Expression handleRequest(Predicate predicate) throws Exception {
        FunctionCall param = (FunctionCall) predicate;
        ItemList parameters = new ItemList<Expression>();
        parameters.add(null);
        for (Expression e: param.getArguments()) {
            parameters.add(e);
        }
        return new FunctionCall("CASE", param.getLocation(), parameters);
    }

    @Override
    public boolean canHandle(Predicate predicate) {
        return (predicate instanceof FunctionCall && StringUtil.equalsIgnoreCase("IF", predicate.getName()));
    }
}
