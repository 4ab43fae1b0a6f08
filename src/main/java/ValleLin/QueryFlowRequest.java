package ValleLin;

/**
 * Creates the query of a SELECT on a universe table: the builder's selected columns, and its
 * filterPart (when the server does the whole WHERE) and sortObjects.
 */
public class QueryFlowRequest extends CreateQueryRequest {
    private final BiQueryBuilder builder;

    public QueryFlowRequest(RestSession session, BiQueryBuilder builder) {
        super(session, builder.getUniverseInfo(), builder.getSelectedColumns());
        this.builder = builder;
    }

    @Override
    protected void addParts(XmlElement queryData) throws ConnectorException {
        if (this.builder.getFilter() != null && this.builder.isPushedDown(Clause.Where)) {
            queryData.addChild(this.builder.getFilter());
        }
        if (this.builder.getSortPart() != null) {
            queryData.addChild(this.builder.getSortPart());
        }
    }
}
