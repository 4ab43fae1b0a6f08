package ValleLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SqlQueryBuilder extends SqlBuilderBase
{
    public final HashMap<String, String> outputMap;
    private final InfoStorePath statementBuilder;
    private final SqlTextBuilder sqlText;
    private Exception lastException;
    private boolean hasAggregate;
    
    public SqlQueryBuilder(final InfoStorePath statementBuilder, final Statement statement, final UniverseInfo universeInfo, final ItemMap itemMap) {
        super(statement, itemMap);
        this.outputMap = new HashMap<String, String>();
        this.sqlText = new SqlTextBuilder();
        this.hasAggregate = false;
        this.setUniverse(universeInfo);
        this.statementBuilder = statementBuilder.copy();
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
    public boolean addComparison(final ComparisonOperator comparisonOperator, final FilterValue filterValue, final FilterValue filterValue2, final boolean b) {
        final String supportedOperators = filterValue.settings.getProperty("other:supportedoperators");
        if (!(this.statement instanceof SelectStatement) && !(this.statement instanceof UpdateStatement)) {
            if (StringUtil.isEmpty(supportedOperators)) {
                return false;
            }
            if (!QueryBuilder.supportsOperator(supportedOperators, comparisonOperator)) {
                return false;
            }
        }
        else if (comparisonOperator != ComparisonOperator.EQUAL && filterValue.getColumn().isEqualityOnly()) {
            return false;
        }
        final Column column = filterValue.getColumn();
        if (SqlHelpers.isOutputColumn(column)) {
            this.outputMap.put(column.getName(), filterValue2.value);
        }
        if (SqlHelpers.isAggregate(column)) {
            this.hasAggregate = true;
        }
        super.appendComparison(comparisonOperator, filterValue, filterValue2);
        return true;
    }
    
    @Override
    protected boolean addFilter(final Filter filter, final boolean b) {
        if (this.isMemberFilter(filter, b)) {
            this.clauses.add(new ClauseItem(filter.getMemberFilter(), Clause.Where));
        }
        else {
            this.clauses.add(new ClauseItem(filter, Clause.Where));
        }
        return false;
    }
    
    private boolean isMemberFilter(final Filter filter, final boolean b) {
        if (b) {
            return false;
        }
        final HashSet<String> set = new HashSet<String>();
        final Expression expression = filter.getExpression();
        if (expression instanceof ColumnExpression) {
            set.add(((ColumnExpression)expression).getColumnName());
        }
        else {
            if (!(expression instanceof ExpressionList)) {
                return false;
            }
            for (final Expression item : ((ExpressionList)expression).getExpressions()) {
                if (!(item instanceof ColumnExpression)) {
                    return false;
                }
                set.add(((ColumnExpression)item).getColumnName());
            }
        }
        // A member matches when the filtered columns contain its key or all of its aliases.
        for (final ObjectDefinition.Member member : MemberLookup.getMembers(this.universe)) {
            if (member.key != null && set.contains(member.key)) {
                return true;
            }
            if (member.aliases != null) {
                boolean allFound = true;
                for (final String alias : member.aliases) {
                    if (!set.contains(alias)) {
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
        if (this.statementBuilder.hasParameter("sort")) {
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
        catch (ConnectorException lastException) {
            this.lastException = lastException;
            return false;
        }
        final String sortName = SqlHelpers.getSortName(column);
        if (sortName == null) {
            return false;
        }
        final String s = (orderByItem.getDirection() == SortDirection.Asc) ? "+" : "-";
        this.statementBuilder.setParameter("sort", s + sortName);
        return true;
    }
    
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
        final Enumeration keys = this.columnValues.keys();
        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            final QueryValue queryValue = (QueryValue)this.columnValues.get(key);
            final Column column = queryValue.getColumn();
            if (SqlHelpers.isOutputColumn(column)) {
                this.outputMap.put(column.getName(), queryValue.getValue());
            }
        }
        if (this.statement instanceof InsertStatement) {
            for (int i = 0; i < this.columns.getColumnCount(); ++i) {
                final Column column = this.columns.getColumn(i);
                final String name = column.getName();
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
        final Enumeration keys = this.filterValues.keys();
        while (keys.hasMoreElements()) {
            final String s = (String)keys.nextElement();
            final QueryValue queryValue = (QueryValue)this.filterValues.get(s);
            if (queryValue.getColumn().getSqlType() == 93) {
                queryValue.setValue(TimeValue.parse(queryValue.getValue(), false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffZ"));
            }
            this.addValue(s, queryValue, list, this.sqlText);
        }
        final Enumeration keys2 = this.columnValues.keys();
        while (keys2.hasMoreElements()) {
            final String s2 = (String)keys2.nextElement();
            this.addValue(s2, (QueryValue)this.columnValues.get(s2), list, this.sqlText);
        }
        this.statementBuilder.setPath(QueryBuilder.buildPath(list, new String[] { path }, true, true, false, false, this.queryOptions));
        for (final ColumnValue columnValue : list) {
            this.statementBuilder.setParameter(columnValue.name, columnValue.value);
        }
    }
    
    private void addValue(final String s, final QueryValue queryValue, final List<ColumnValue> list, final SqlTextBuilder sqlTextBuilder) throws ConnectorException {
        final Column column = queryValue.getColumn();
        final String parameterName = getParameterName(this.statement, column);
        if (parameterName != null) {
            final int i = column.getSqlType();
            int type;
            if (i != 12 && StringUtil.contains(new String[] { "UserGroupMembershipUsers", "UserGroupMembershipGroups" }, column.getTableName(), false)) {
                type = XmlConstants.DEFAULT_TYPE;
            }
            else {
                type = QueryBuilder.resolveType(i, XmlConstants.DEFAULT_TYPE);
            }
            sqlTextBuilder.addParameter(parameterName, queryValue.getValue(), type);
        }
        else {
            list.add(new ColumnValue(s, queryValue.getValue()));
        }
    }
    
    private static String getParameterName(final Statement statement, final Column columnInfo) {
        if (statement instanceof SelectStatement) {
            return SqlHelpers.getSelectParameter(columnInfo);
        }
        if (statement instanceof InsertStatement) {
            return SqlHelpers.getInsertParameter((InsertableColumn)columnInfo);
        }
        if (statement instanceof UpdateStatement) {
            return SqlHelpers.getUpdateParameter(columnInfo);
        }
        return null;
    }
    
    private static String getPath(final Statement statement, final UniverseInfo universeInfo) {
        if (statement instanceof Plan) {
            return SqlHelpers.getPlanPath(universeInfo);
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
    
    public InfoStorePath getStatementBuilder() {
        return this.statementBuilder.copy();
    }
    
    public Exception getException() {
        return this.lastException;
    }
    
    public String getSqlText() {
        return this.sqlText.toString();
    }
    
    public boolean hasAggregate() {
        return this.hasAggregate;
    }
}
