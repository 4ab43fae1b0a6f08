/*
 * Data provider that builds a SqlQueryBuilder for each supported statement and uses it to steer
 * matching. createNode returns null for unsupported catalogs; otherwise it builds universe info
 * and an initialized query builder, and stores any ConnectorException in pendingException. matches
 * fails once an exception is pending. When the builder has an aggregate, matches adds a Where
 * clause and reports no match. resolveAggregate returns an Ultimate join when the attribute names
 * a hierarchy node, and isNested and isCorrelated always return false.
 */
package ValleLin;

public class SecureDataProvider extends BaseDataProvider {

    private SqlQueryBuilder sqlBuilder;

    @Override
    protected ResolvedNode createNode(ItemMap items, Statement node) {
        if (!isSupported(node.getCatalogName())) {
            return null;
        }
        try {
            UniverseInfo meta = QueryBuilder.buildUniverseInfo(connection, node.getTableName(),
                    true);
            this.sqlBuilder = new SqlQueryBuilder(new InfoStorePath(), node,
                    meta, items);
            this.sqlBuilder.initialize(connection);
        }
        catch (ConnectorException err) {
            // If buildUniverseInfo throws, the previous sqlBuilder value is returned. If
            // initialize throws, the new but uninitialized builder is returned.
            pendingException = err;
        }
        return sqlBuilder;
    }

    @Override
    protected boolean matches(Expression node, QueryContext request) {
        if (pendingException != null) {
            return false;
        }
        if (this.sqlBuilder == null) {
            return super.matches(node, request);
        }
        // An error the builder recorded is moved into pendingException, so this call and later
        // ones fail early.
        Exception ex = this.sqlBuilder.getException();
        if (ex != null) {
            pendingException = ex;
            return false;
        }
        // super.matches still runs before the aggregate check, but when an aggregate is present
        // its result is replaced by false.
        boolean matched = super.matches(node, request);
        if (this.sqlBuilder.hasAggregate()) {
            addClause(context, Clause.Where);
            return false;
        }
        return matched;
    }

    @Override
    protected Object resolveAggregate(ResolutionContext request, Aggregate agg,
            String attr) throws ConnectorException {
        for (Hierarchy.Node node : HierarchyLoader.load(QueryBuilder.buildHierarchyInfo(connection,
                agg.getSchema(), agg.getName(), agg.getAlias(), true, true))) {
            // Names are compared without regard to case. The first matching hierarchy node decides
            // the result, and the parent class is asked only when none matches.
            if (StringUtil.equalsIgnoreCase(node.name, attr)) {
                return new Join(Join.Type.Ultimate);
            }
        }
        return super.resolveAggregate(request, agg, attr);
    }

    @Override
    protected boolean isNested(Expression node) {
        return false;
    }

    @Override
    protected boolean isCorrelated(Expression node) {
        return false;
    }
}
