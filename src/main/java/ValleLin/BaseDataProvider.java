package ValleLin;

/**
 * A query evaluation (the QueryEvaluation binding): it decides which parts of a statement the
 * server's request carries. The engine evaluates the rest over the rows.
 */
public class BaseDataProvider {
    protected ConnectionHandle connection;
    protected Exception pendingException;
    protected QueryContext context;
    private ResolvedNode node;

    /** Resolves a statement: the node that builds the request, with WHERE handed to it. */
    public ResolvedNode resolve(ConnectionHandle connection, ItemMap items, Statement statement, QueryContext context) throws ConnectorException {
        this.connection = connection;
        this.context = context;
        this.node = createNode(items, statement);
        if (statement.getCondition() != null && !matches(statement.getCondition(), context)) {
            addClause(context, Clause.Where);
        }
        if (this.pendingException != null) {
            throw ExceptionFactory.wrap(this.pendingException);
        }
        return this.node;
    }

    /** Whether a statement's catalog is this driver's. */
    protected boolean isSupported(String catalog) {
        return StringUtil.isEmpty(catalog) || ConnectionHandle.CATALOG.equalsIgnoreCase(catalog);
    }

    protected ResolvedNode createNode(ItemMap items, Statement node) {
        return null;
    }

    /** Whether the request carries a WHERE condition whole. */
    protected boolean matches(Expression node, QueryContext request) {
        return this.node != null && !isNested(node) && !isCorrelated(node) && this.node.applyCondition(node);
    }

    protected Object resolveAggregate(ResolutionContext request, Aggregate agg, String attr) throws ConnectorException {
        return null;
    }

    protected boolean isNested(Expression node) {
        return true;
    }

    protected boolean isCorrelated(Expression node) {
        return true;
    }

    protected void addClause(QueryContext context, Clause clause) {
        if (context != null) {
            context.addLocal(clause);
        }
    }
}
