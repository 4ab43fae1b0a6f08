package ValleLin;

/** Builds the engine's expression of a parsed expression node, as SqlParser reads a statement's. */
public class ExpressionResolver {
    private ExpressionResolver() {
    }

    public static Expression resolve(SyntaxNode node, Statement statement) throws Exception {
        if (!(node.getNode() instanceof net.sf.jsqlparser.expression.Expression)) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The expression is not supported: [{0}].", String.valueOf(node.getNode()));
        }
        return new SqlParser().expression((net.sf.jsqlparser.expression.Expression) node.getNode());
    }
}
