package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the parts of a SELECT on one table into a server query. build() offers the builder the
 * statement's select list, WHERE condition and ORDER BY items; what it does not accept is kept
 * as an UnsupportedPart for the driver to evaluate itself. A selected column that the table
 * lacks is an error. getBuiltQuery() is the built query, null until build() has run.
 */
public abstract class QueryBuilderBase {
    protected ItemMap table;
    protected UniverseInfo universeInfo;
    protected final List<UnsupportedPart> unsupportedParts = new ArrayList<UnsupportedPart>();
    private SelectStatement statement;
    private String query;

    public void setTable(ItemMap table) {
        this.table = table;
    }

    public ItemMap getTable() {
        return this.table;
    }

    public void setStatement(SelectStatement statement) {
        this.statement = statement;
    }

    public SelectStatement getStatement() {
        return this.statement;
    }

    public void setUniverseInfo(UniverseInfo info) {
        this.universeInfo = info;
    }

    public UniverseInfo getUniverseInfo() {
        return this.universeInfo;
    }

    public List<UnsupportedPart> getUnsupportedParts() {
        return this.unsupportedParts;
    }

    /** Whether the server does the whole of a clause. */
    public boolean isPushedDown(Clause clause) {
        for (UnsupportedPart p : this.unsupportedParts) {
            if (p.getClause() == clause) {
                return false;
            }
        }
        return true;
    }

    /** Takes the WHERE condition (negated under NOT); false leaves it to the driver. */
    public boolean acceptWhere(Expression expression, ArrayList<ColumnDefinition> columns, boolean isNegated) throws ConnectorException {
        return false;
    }

    public boolean acceptOrderBy(OrderByItem orderByItem) throws ConnectorException {
        return false;
    }

    /** Takes an item of the select list; * comes as a WildcardReference. */
    public boolean acceptColumn(Predicate predicate) throws ConnectorException {
        return false;
    }

    public String getQuery() throws ConnectorException {
        return "";
    }

    /** The built query, null until build() has run. */
    public String getBuiltQuery() {
        return this.query;
    }

    /** Offers the statement's parts to the builder and builds the query. */
    public void build() throws ConnectorException {
        this.unsupportedParts.clear();
        if (this.statement != null) {
            for (Predicate p : this.statement.getColumns()) {
                Predicate offered = p instanceof StarPredicate && !(p instanceof EmptyPredicate) ? new WildcardReference(p.getQualifier()) : p;
                if (offered instanceof ObjectOperand && !(offered instanceof WildcardReference) && this.table != null) {
                    this.table.findColumn(offered.getColumnName());
                }
                if (!acceptColumn(offered)) {
                    this.unsupportedParts.add(new UnsupportedPart(p, Clause.Select));
                }
            }
            Expression condition = this.statement.getCondition();
            if (condition != null) {
                ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
                collectColumns(condition, columns);
                if (!acceptWhere(condition, columns, false) && isPushedDown(Clause.Where)) {
                    this.unsupportedParts.add(new UnsupportedPart(condition, Clause.Where));
                }
            }
            for (OrderByItem item : this.statement.getOrderBy()) {
                boolean known = item.getColumnName() != null && this.table != null && this.table.getColumn(item.getColumnName()) != null;
                if (!known || !acceptOrderBy(item)) {
                    this.unsupportedParts.add(new UnsupportedPart(item.getExpression(), Clause.OrderBy));
                }
            }
        }
        this.query = getQuery();
    }

    private void collectColumns(Expression e, ArrayList<ColumnDefinition> columns) {
        if (e instanceof ObjectOperand) {
            String name = ((ObjectOperand) e).getColumnName();
            columns.add(new ColumnDefinition(name, this.table == null ? null : this.table.getColumn(name)));
        } else if (e instanceof BinaryExpression) {
            collectColumns(((BinaryExpression) e).getLeft(), columns);
            collectColumns(((BinaryExpression) e).getRight(), columns);
        } else if (e instanceof UnaryExpression) {
            collectColumns(((UnaryExpression) e).getOperand(), columns);
        } else if (e instanceof ComparisonExpression) {
            collectColumns(((ComparisonExpression) e).getLeft(), columns);
            collectColumns(((ComparisonExpression) e).getRight(), columns);
        } else if (e instanceof ExpressionList) {
            for (Expression x : ((ExpressionList) e).getExpressions()) {
                collectColumns(x, columns);
            }
        }
    }
}
