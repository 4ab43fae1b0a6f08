package ValleLin;

/**
 * The engine's rewrite rules over a SELECT before it is evaluated, as a link of the ChainedHandler
 * chain: each RequestHandler (CaseExpressionConverter: IF to CASE, OctetLengthFunction: LENGTH to
 * OCTET_LENGTH) rewrites every function call it can handle, in the select list, WHERE, GROUP BY and
 * ORDER BY. A rewritten call keeps the label of the call it replaces.
 */
class FunctionRewriter extends ChainedHandler {
    private static final RequestHandler[] RULES = { new CaseExpressionConverter(), new OctetLengthFunction() };

    FunctionRewriter(ChainedHandler next) {
        super(next);
    }

    /** Runs the chain over the statement's plan. */
    static void rewrite(ConnectionHandle handle, SelectStatement select) {
        ChainedHandler chain = new FunctionRewriter(null);
        chain.setLogger(handle.getLogger());
        chain.setLogContext(LogCategory.SQL.name());
        chain.handle(new SessionContext(new SessionUser(select.getMethod()), select.asSelect()));
    }

    /** The plan of a SELECT is rewritten in the statement it reads. */
    @Override
    protected void dispatch(Plan plan) throws Exception {
        if (plan instanceof PlanBuilder) {
            visit(((PlanBuilder) plan).getStatement());
        } else {
            super.dispatch(plan);
        }
    }

    @Override
    protected void visit(SelectStatement select) throws Exception {
        Rules rules = new Rules();
        ItemList<Predicate> columns = select.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            columns.set(i, (Predicate) rules.rewrite(columns.get(i)));
        }
        select.setCondition(rules.rewrite(select.getCondition()));
        ItemList<Expression> groupBy = select.getGroupBy();
        for (int i = 0; i < groupBy.size(); i++) {
            groupBy.set(i, rules.rewrite(groupBy.get(i)));
        }
        ItemList<OrderByItem> orderBy = select.getOrderBy();
        for (int i = 0; i < orderBy.size(); i++) {
            OrderByItem o = orderBy.get(i);
            orderBy.set(i, new OrderByItem(rules.rewrite(o.getExpression()), o.getDirection(), o.getNullsOrder(), o.getCollation()));
        }
    }

    /** The tree walk: calls are rewritten after their arguments; AND and OR are walked into. */
    private static class Rules extends ExpressionTransformer {
        Expression rewrite(Expression e) throws Exception {
            this.clauseType = ClauseType.NONE;
            return e != null && transform(e) ? getOutput() : e;
        }

        @Override
        protected Predicate transformFormula(CalculationPredicate formula) throws Exception {
            Predicate call = super.transformFormula(formula);
            for (RequestHandler rule : RULES) {
                if (rule.canHandle(call)) {
                    Predicate rewritten = (Predicate) rule.handleRequest(call);
                    rewritten.setAlias(formula.getAlias());
                    rewritten.setAggregate(formula.getAggregate());
                    call = rewritten;
                }
            }
            return call;
        }

        @Override
        protected Filter transformCriteria(Filter filter) throws Exception {
            if (filter instanceof BinaryExpression) {
                BinaryExpression b = (BinaryExpression) filter;
                Expression left = transformExpression(b.getLeft());
                Expression right = transformExpression(b.getRight());
                return left == b.getLeft() && right == b.getRight() ? b : new BinaryExpression(b.getOperator(), left, right);
            }
            return super.transformCriteria(filter);
        }
    }
}
