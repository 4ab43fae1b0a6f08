/*
 * Turns a parsed SQL statement into a request path with parameters plus a body of typed
 * parameters. The overrides decide which parts of a statement the builder takes. Comparisons are
 * appended through the base class, filters become Where clauses, one order-by becomes the
 * request's sort parameter, and select items and group-bys are refused. prepare gathers
 * output-column values and checks required insert columns. build then splits the filter and column
 * values between the request and the body. Results are read through getRequest, getBody,
 * getException and hasAggregate.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SqlQueryBuilder extends SqlBuilderBase
{
    /**
     * Maps column name to value for output columns; it is filled from comparisons and again in
     * prepare, and a later value for the same name overwrites an earlier one.
     */
    public final HashMap<String, String> outputMap;
    private final InfoStorePath request;
    private final SqlTextBuilder body;
    /**
     * Last exception caught by applyCondition or addOrderBy; it stays null if none was caught.
     */
    private Exception lastException;
    /**
     * Set once any compared column is an aggregate, and never cleared afterwards.
     */
    private boolean hasAggregate;
    
    public SqlQueryBuilder(final InfoStorePath request, final Statement statement, final UniverseInfo universeInfo, final ItemMap itemMap) {
        super(statement, itemMap);
        this.outputMap = new HashMap<String, String>();
        this.body = new SqlTextBuilder();
        this.hasAggregate = false;
        this.setUniverse(universeInfo);
        // The builder keeps its own copy of the request, whose sort, path and parameters
        // addOrderBy and build then set.
        this.request = request.copy();
    }
    
    @Override
    public boolean applyCondition(final Expression expression) {
        try {
            return super.processCondition(this.statement.getCondition(), new ArrayList<QueryValue>(), false);
        }
        catch (Exception ex) {
            this.lastException = ex;
            return false;
        }
    }
    
    @Override
    public boolean addComparison(final ComparisonOperator comparisonOperator, final FilterValue filterColumn, final FilterValue filterValue, final boolean negated) {
        final String supportedOperators = filterColumn.settings.getProperty("other:supportedoperators");
        if (!(this.statement instanceof SelectStatement) && !(this.statement instanceof UpdateStatement)) {
            if (StringUtil.isEmpty(supportedOperators)) {
                return false;
            }
            if (!QueryBuilder.supportsOperator(supportedOperators, comparisonOperator)) {
                return false;
            }
        }
        else if (comparisonOperator != ComparisonOperator.EQUAL && filterColumn.getColumn().isEqualityOnly()) {
            return false;
        }
        final Column column = filterColumn.getColumn();
        // Output and aggregate bookkeeping happens only after the operator checks pass, just
        // before the comparison is appended.
        if (SqlHelpers.isOutputColumn(column)) {
            this.outputMap.put(column.getName(), filterValue.value);
        }
        if (SqlHelpers.isAggregate(column)) {
            this.hasAggregate = true;
        }
        super.appendComparison(comparisonOperator, filterColumn, filterValue);
        return true;
    }
    
    @Override
    protected boolean addFilter(final Filter filter, final boolean negated) {
        if (this.isMemberFilter(filter, negated)) {
            this.clauses.add(new ClauseItem(filter.getMemberFilter(), Clause.Where));
        }
        else {
            this.clauses.add(new ClauseItem(filter, Clause.Where));
        }
        return false;
    }
    
    /**
     * Negated filters never count. The expression must be a single column or a list made only of
     * columns, otherwise the result is false.
     */
    private boolean isMemberFilter(final Filter filter, final boolean negated) {
        if (negated) {
            return false;
        }
        final HashSet<String> filteredColumns = new HashSet<String>();
        final Expression expression = filter.getExpression();
        if (expression instanceof ColumnExpression) {
            filteredColumns.add(((ColumnExpression)expression).getColumnName());
        }
        else {
            if (!(expression instanceof ExpressionList)) {
                return false;
            }
            for (final Expression item : ((ExpressionList)expression).getExpressions()) {
                if (!(item instanceof ColumnExpression)) {
                    return false;
                }
                filteredColumns.add(((ColumnExpression)item).getColumnName());
            }
        }
        // A member matches when the filtered columns contain its key or all of its aliases.
        for (final ObjectDefinition.Member member : MemberLookup.getMembers(this.universe)) {
            if (member.key != null && filteredColumns.contains(member.key)) {
                return true;
            }
            // A non-null but empty alias array leaves allFound true, so such a member matches any
            // filter that passes the column checks.
            if (member.aliases != null) {
                boolean allFound = true;
                for (final String alias : member.aliases) {
                    if (!filteredColumns.contains(alias)) {
                        allFound = false;
                        break;
                    }
                }
                if (allFound) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public boolean addOrderBy(final OrderByItem orderByItem) {
        if (this.request.hasParameter("sort")) {
            return false;
        }
        final Expression expression = orderByItem.getExpression();
        if (!(expression instanceof ColumnExpression)) {
            return false;
        }
        final ColumnExpression columnExpression = (ColumnExpression)expression;
        Column column;
        try {
            column = this.columns.findColumn(columnExpression.getColumnName());
        }
        catch (ConnectorException e) {
            this.lastException = e;
            return false;
        }
        final String sortName = SqlHelpers.getSortName(column);
        if (sortName == null) {
            return false;
        }
        final String sign = (orderByItem.getDirection() == SortDirection.Asc) ? "+" : "-";
        this.request.setParameter("sort", sign + sortName);
        return true;
    }
    
    /**
     * Select items and group-bys are always refused.
     */
    @Override
    public boolean addSelectItem(final Expression expression) {
        return false;
    }
    
    @Override
    public boolean addGroupBy(final Expression expression) {
        return false;
    }
    
    @Override
    protected void prepare() throws ConnectorException {
        super.prepare();
        final Enumeration<String> keys = this.columnValues.keys();
        while (keys.hasMoreElements()) {
            final String key = keys.nextElement();
            final QueryValue queryValue = this.columnValues.get(key);
            final Column column = queryValue.getColumn();
            if (SqlHelpers.isOutputColumn(column)) {
                this.outputMap.put(column.getName(), queryValue.getValue());
            }
        }
        if (this.statement instanceof InsertStatement) {
            for (int i = 0; i < this.columns.getColumnCount(); ++i) {
                final Column column = this.columns.getColumn(i);
                final String name = column.getName();
                // The lookup uses the normalized column name, the same form of key that
                // columnValues is checked with here.
                if (!this.columnValues.containsKey(StringUtil.normalizeKey(name))) {
                    if (SqlHelpers.isRequired(column)) {
                        throw ExceptionFactory.create(ErrorBuilders.create("The column [{0}] is required to insert data into [{1}].", name, column.getTableName()).withDetail("exception.required_columns", QueryBuilder.getColumnLabel(column)).withCode(393218).build());
                    }
                }
            }
        }
    }
    
    @Override
    protected void build() throws ConnectorException {
        final String path = getPath(this.statement, this.universe);
        final ArrayList<ColumnValue> list = new ArrayList<ColumnValue>();
        final Enumeration<String> filterKeys = this.filterValues.keys();
        while (filterKeys.hasMoreElements()) {
            final String key = filterKeys.nextElement();
            final QueryValue queryValue = this.filterValues.get(key);
            // Timestamp filters are rewritten in place, so the stored QueryValue keeps the
            // reformatted text.
            if (queryValue.getColumn().getSqlType() == java.sql.Types.TIMESTAMP) {
                queryValue.setValue(TimeValue.parse(queryValue.getValue(), false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffZ"));
            }
            this.addValue(key, queryValue, list, this.body);
        }
        final Enumeration<String> valueKeys = this.columnValues.keys();
        while (valueKeys.hasMoreElements()) {
            final String key = valueKeys.nextElement();
            this.addValue(key, this.columnValues.get(key), list, this.body);
        }
        this.request.setPath(QueryBuilder.buildPath(list, new String[] { path }, true, true, false, false, this.queryOptions));
        for (final ColumnValue columnValue : list) {
            this.request.setParameter(columnValue.name, columnValue.value);
        }
    }
    
    /**
     * Columns that have a parameter name for this statement type go into the body as typed
     * parameters; all other columns are added to the list that feeds the path and the request
     * parameters.
     */
    private void addValue(final String key, final QueryValue queryValue, final List<ColumnValue> list, final SqlTextBuilder body) throws ConnectorException {
        final Column column = queryValue.getColumn();
        final String parameterName = getParameterName(this.statement, column);
        if (parameterName != null) {
            final int sqlType = column.getSqlType();
            int type;
            // Non-VARCHAR columns of the two membership tables always use the default type; other
            // columns resolve their SQL type, with the default type as fallback.
            if (sqlType != java.sql.Types.VARCHAR && StringUtil.contains(new String[] { "UserGroupMembershipUsers", "UserGroupMembershipGroups" }, column.getTableName(), false)) {
                type = XmlConstants.DEFAULT_TYPE;
            }
            else {
                type = QueryBuilder.resolveType(sqlType, XmlConstants.DEFAULT_TYPE);
            }
            body.addParameter(parameterName, queryValue.getValue(), type);
        }
        else {
            list.add(new ColumnValue(key, queryValue.getValue()));
        }
    }
    
    /**
     * Returns null for statement types other than select, insert and update, which sends every
     * value to the list. Insert statements must carry InsertableColumn columns for the cast to
     * succeed.
     */
    private static String getParameterName(final Statement statement, final Column column) {
        if (statement instanceof SelectStatement) {
            return SqlHelpers.getSelectParameter(column);
        }
        if (statement instanceof InsertStatement) {
            return SqlHelpers.getInsertParameter((InsertableColumn)column);
        }
        if (statement instanceof UpdateStatement) {
            return SqlHelpers.getUpdateParameter(column);
        }
        return null;
    }
    
    /**
     * Plan is tested first and gets the delete path; the method returns null when no type matches.
     */
    private static String getPath(final Statement statement, final UniverseInfo universeInfo) {
        if (statement instanceof Plan) {
            return SqlHelpers.getDeletePath(universeInfo);
        }
        if (statement instanceof SelectStatement) {
            return SqlHelpers.getSelectPath(universeInfo);
        }
        if (statement instanceof InsertStatement) {
            return SqlHelpers.getInsertPath(universeInfo);
        }
        if (statement instanceof UpdateStatement) {
            return SqlHelpers.getUpdatePath(universeInfo);
        }
        return null;
    }
    
    public InfoStorePath getRequest() {
        return this.request.copy();
    }
    
    public Exception getException() {
        return this.lastException;
    }
    
    public String getBody() {
        return this.body.toString();
    }
    
    public boolean hasAggregate() {
        return this.hasAggregate;
    }
}
