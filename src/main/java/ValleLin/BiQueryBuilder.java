/*
 * Translates the parts of a parsed SELECT into XML filter and sort elements and a list of
 * projected columns for the BI query API. Each part is allowed or refused based on capability
 * properties read from the universe info. setUniverseInfo must run before the accept methods,
 * because they read the operator strings, object types and universe info that it sets.
 * acceptColumn fills the selection, and isSelected reads it, so the order in which columns are
 * accepted affects later ORDER BY and object-comparison checks. getQuery returns an empty string;
 * the results are exposed through getSelectedColumns, getFilter and getSortPart.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.List;

public class BiQueryBuilder extends QueryBuilderBase {
    /**
     * Columns named explicitly, or picked for a system report, in the order they were accepted;
     * duplicates are not removed.
     */
    private final ArrayList<Column> selectedColumns = new ArrayList<>();
    private final boolean supportEnhancedSql;
    /**
     * Set by a wildcard on a non-system report; it makes every table column count as selected.
     */
    private boolean selectAll = false;
    /**
     * Root of the WHERE translation; null when there is no filter or the translation produced no
     * children.
     */
    private XmlElement filterPart = null;
    private XmlElement sortPart = null;
    /**
     * Comma-style capability text that is checked with substring containment, so "and,or" allows
     * both.
     */
    private String logicalOperators = null;
    private String supportedOperators = null;
    private String[] supportedObjects = null;
    private boolean sysReport;

    public BiQueryBuilder(ConnectionHandle connection) {
        // Enhanced SQL is off unless the connection property parses as true; it decides whether an
        // untranslatable WHERE clause throws or returns false.
        this.supportEnhancedSql = StringUtil.parseBoolean(connection.getProperty("supportenhancedsql"), false);
    }

    @Override
    public boolean acceptWhere(Expression expression, ArrayList<ColumnDefinition> columns, boolean isNegated) throws ConnectorException {
        // Each call starts a new root, replacing any earlier filter.
        this.filterPart = new XmlElement("filterPart");
        if (this.buildWhere(expression, this.filterPart, isNegated)) {
            // A clause that was handled but added nothing, such as a pseudo column compared with
            // false, leaves no filter at all.
            if (this.filterPart.getChildren().isEmpty()) {
                this.filterPart = null;
            }

            return true;
        } else if (this.supportEnhancedSql) {
            return false;
        } else {
            throw ErrorBuilders.unsupported("The SAP BusinessObjects BI API cannot handle the specified criteria. Please refer to its documentation for the filtering capabilities.");
        }
    }

    private boolean buildWhere(Expression expression, XmlElement element, boolean isNegated) throws ConnectorException {
        XmlElement logicalElement;
        if (expression instanceof BinaryExpression) {
            BinaryExpression binaryExpr = (BinaryExpression)expression;
            // Negation swaps the logical operator: for NOT (a AND b), And with isNegated true
            // fails this test, Or passes the next one, and both sides are built under an "or"
            // element with isNegated still true.
            if ((binaryExpr.getOperator() == LogicalOperator.And) != isNegated && this.logicalOperators.contains("and")) {
                logicalElement = new XmlElement("and");
                element.addChild(logicalElement);
                // Both sides must translate; the && stops at the first failure, leaving a partly
                // built element under the root.
                return this.buildWhere(binaryExpr.getLeft(), logicalElement, isNegated) && this.buildWhere(binaryExpr.getRight(), logicalElement, isNegated);
            }

            if ((binaryExpr.getOperator() == LogicalOperator.Or) != isNegated && this.logicalOperators.contains("or")) {
                logicalElement = new XmlElement("or");
                element.addChild(logicalElement);
                return this.buildWhere(binaryExpr.getLeft(), logicalElement, isNegated) && this.buildWhere(binaryExpr.getRight(), logicalElement, isNegated);
            }
        } else {
            if (expression instanceof UnaryExpression) {
                // The operand of a unary expression is translated with the negation flag flipped.
                return this.buildWhere(((UnaryExpression)expression).getOperand(), element, !isNegated);
            }

            if (expression instanceof ComparisonExpression) {
                ComparisonExpression compExpr = (ComparisonExpression)expression;
                // The operator name depends on negation; an empty result means no mapping exists
                // and the comparison falls through to the unsupported case.
                String operator = UniverseLoader.toOperatorName(compExpr.getOperator(), isNegated);
                if (!StringUtil.isEmpty(operator) && this.supportedOperators.contains(operator)) {
                    if (compExpr.getLeft() instanceof ObjectOperand && compExpr.getRight() instanceof ObjectOperand) {
                        return this.addObjectComparison(element, (ObjectOperand)compExpr.getLeft(), (ObjectOperand)compExpr.getRight(), operator);
                    }

                    ColumnOperand columnOperand = new ColumnOperand();
                    ColumnOperand valueOperand = new ColumnOperand();
                    if (QueryBuilder.resolveComparison(compExpr, columnOperand, valueOperand, this.table, compExpr.getOperator(), null)) {
                        // A pseudo column becomes a predefined filter; any other column becomes a
                        // constant comparison.
                        return StringUtil.toBoolean(columnOperand.getColumn().getProperty("IsPseudoColumn"), false) ? this.addPredefinedFilter(element, columnOperand, valueOperand) : this.addComparison(element, columnOperand, valueOperand, operator);
                    }
                }
            }
        }

        // Only shapes or operators that are not handled are recorded here; the add helpers that
        // return false do not add a record.
        this.unsupportedParts.add(new UnsupportedPart(expression, Clause.Where));
        return false;
    }

    private boolean addComparison(XmlElement element, ColumnOperand columnOperand, ColumnOperand valueOperand, String operator) throws ConnectorException {
        // Comparison against constants requires the constantcomparison capability.
        if (!StringUtil.toBoolean(this.universeInfo.getProperty("other:constantcomparison"), false)) {
            return false;
        } else {
            XmlElement comparisonElement = this.buildComparison(columnOperand);
            comparisonElement.addAttribute("operator", operator);
            // IsNull and IsNotNull take no constant operand.
            if (!StringUtil.equal("IsNull", operator) && !StringUtil.equal("IsNotNull", operator)) {
                if (!this.isValueListAllowed(valueOperand)) {
                    return false;
                } else {
                    comparisonElement.addChild(this.buildConstantOperand(columnOperand.getText(), valueOperand));
                    element.addChild(comparisonElement);
                    return true;
                }
            } else {
                element.addChild(comparisonElement);
                return true;
            }
        }
    }

    private boolean isValueListAllowed(ColumnOperand columnOperand) throws ConnectorException {
        // -1 means no limit; with a limit of 3, an IN list of 4 values is refused, while a single
        // value (no list) is always allowed.
        int maxValues = StringUtil.toInt(this.universeInfo.getProperty("other:valuesinlist"), -1);
        if (maxValues == -1) {
            return true;
        } else {
            List valueList = columnOperand.getValues();
            return valueList == null || valueList.size() <= maxValues;
        }
    }

    private boolean addPredefinedFilter(XmlElement element, ColumnOperand columnOperand, ColumnOperand valueOperand) throws ConnectorException {
        XmlElement predefFilter = this.buildPredefinedFilter(columnOperand, valueOperand);
        if (predefFilter != null) {
            element.addChild(predefFilter);
        }

        // This reports success even when no element was added, so comparing a pseudo column with
        // false is accepted and simply adds no filter.
        return true;
    }

    private boolean addObjectComparison(XmlElement element, ObjectOperand leftOperand, ObjectOperand rightOperand, String operator) throws ConnectorException {
        if (!StringUtil.toBoolean(this.universeInfo.getProperty("other:objectcomparison"), false)) {
            return false;
        } else {
            ColumnOperand leftColumnOperand = new ColumnOperand();
            ColumnOperand rightColumnOperand = new ColumnOperand();
            QueryBuilder.resolveOperand(leftOperand, leftColumnOperand, this.table, null);
            QueryBuilder.resolveOperand(rightOperand, rightColumnOperand, this.table, null);
            // Both sides must pass canFilterOn before the comparison element is built.
            if (!this.canFilterOn(leftColumnOperand.getColumn()) || !this.canFilterOn(rightColumnOperand.getColumn())) {
                return false;
            } else {
                XmlElement leftElement = this.buildComparison(leftColumnOperand);
                XmlElement rightElement = this.buildObjectOperand(rightColumnOperand);
                leftElement.addAttribute("operator", operator);
                leftElement.addChild(rightElement);
                element.addChild(leftElement);
                return true;
            }
        }
    }

    private boolean canFilterOn(Column column) throws ConnectorException {
        // Unless objectinfilter is set, only columns outside the projection can appear in a
        // filter.
        return StringUtil.toBoolean(this.universeInfo.getProperty("other:objectinfilter"), false) || !this.isSelected(column);
    }

    // Returns null when the pseudo column is not compared against a true value
    private XmlElement buildPredefinedFilter(ColumnOperand columnOperand, ColumnOperand valueOperand) throws ConnectorException {
        XmlElement filterElement = new XmlElement("predefinedFilter");
        Column column = columnOperand.getColumn();
        if (!StringUtil.toBoolean(valueOperand.getText(), false)) {
            return null;
        } else {
            if (column != null) {
                // The path is added only when non-empty, after backslash escaping; the id is
                // always added.
                String pathStr = UniverseLoader.escapeBackslashes(column.getProperty("other:itempath"));
                if (!StringUtil.isEmpty(pathStr)) {
                    filterElement.addAttribute("path", pathStr);
                }

                filterElement.addAttribute("id", column.getProperty("other:itemid"));
            }

            return filterElement;
        }
    }

    @Override
    public boolean acceptOrderBy(OrderByItem orderByItem) throws ConnectorException {
        // ORDER BY needs the sortobjects capability; without it the query is refused outright
        // rather than sorted locally.
        if (!StringUtil.toBoolean(this.universeInfo.getProperty("other:sortobjects"), false)) {
            throw ErrorBuilders.unsupported("The SAP BusinessObjects BI API cannot handle the specified query. The table {0} does not support ORDER BY. Missing capability [ResultObjectCapabilities/sortObjectsAvailable]. Please refer to universe capabilities.", QueryBuilder.tableNameOf(this.universeInfo));
        } else {
            // The sort element is created on the first ORDER BY item, and later items are appended
            // in call order.
            if (this.sortPart == null) {
                this.sortPart = new XmlElement("sortObjects");
            }

            XmlElement sortItemElement = new XmlElement("sortObject");
            String direction = orderByItem.getDirection() == SortDirection.Asc ? "Ascending" : "Descending";
            Column column = this.table.getColumn(orderByItem.getColumnName());
            // Sorting on a column outside the projection also needs sortnonresultobjects.
            if (!this.isSelected(column) && !StringUtil.toBoolean(this.universeInfo.getProperty("other:sortnonresultobjects"), false)) {
                throw ErrorBuilders.unsupported("The SAP BusinessObjects BI API cannot handle the specified query. The column {0} does not support ORDER BY. Missing capability [ResultObjectCapabilities/sortNonResultObjectsAvailable]. Please refer to universe capabilities.", QueryBuilder.columnNameOf(column));
            } else {
                sortItemElement.addAttribute("sortType", direction);
                sortItemElement.addAttribute("path", UniverseLoader.escapeBackslashes(column.getProperty("other:itempath")));
                sortItemElement.addAttribute("id", column.getProperty("other:itemid"));
                this.sortPart.addChild(sortItemElement);
                return true;
            }
        }
    }

    private XmlElement buildObjectOperand(ColumnOperand columnOperand) throws ConnectorException {
        XmlElement objectOperand = new XmlElement("objectOperand");
        objectOperand.addAttribute("id", columnOperand.getColumn().getProperty("other:itemid"));
        objectOperand.addAttribute("path", UniverseLoader.escapeBackslashes(columnOperand.getColumn().getProperty("other:itempath")));
        return objectOperand;
    }

    private XmlElement buildConstantOperand(String columnName, ColumnOperand columnOperand) throws ConnectorException {
        XmlElement constantElement = new XmlElement("constantOperand");
        // An IN comparison supplies a value list; a single comparison falls back to the operand
        // text as a one-item list.
        ArrayList valueList = (ArrayList)columnOperand.getValues();
        if (valueList == null) {
            valueList = new ArrayList<>();
            valueList.add(columnOperand.getText());
        }

        for (String value : (ArrayList<String>) valueList) {
            XmlElement valueElement = new XmlElement("value");
            XmlElement captionElement = new XmlElement("caption");
            // Every value's caption type comes from the named column's data type, mapped to a type
            // category.
            captionElement.addAttribute("type", UniverseLoader.toTypeCategory(this.table.getColumn(columnName).getDataType()));
            captionElement.setValue(value);
            valueElement.addChild(captionElement);
            constantElement.addChild(valueElement);
        }

        return constantElement;
    }

    private XmlElement buildComparison(ColumnOperand column) throws ConnectorException {
        XmlElement comparePlan = new XmlElement("comparisonFilter");
        Column columnDef = column.getColumn();
        comparePlan.addAttribute("path", UniverseLoader.escapeBackslashes(columnDef.getProperty("other:itempath")));
        comparePlan.addAttribute("id", columnDef.getProperty("other:itemid"));
        return comparePlan;
    }

    @Override
    public boolean acceptColumn(Predicate predicate) throws ConnectorException {
        // An empty predicate is refused without raising an error.
        if (predicate instanceof EmptyPredicate) {
            return false;
        } else if (predicate instanceof ObjectOperand) {
            if (predicate instanceof WildcardReference) {
                boolean defaultFound = false;
                // Every non-pseudo column's object type is validated against supportedObjects,
                // even for system reports; the first mismatch fails the whole query.
                for (Column column : this.table.getColumns()) {
                    if (!StringUtil.toBoolean(column.getProperty("IsPseudoColumn"), false)) {
                        String objecttype = column.getProperty("other:type");
                        if (!StringUtil.contains(this.supportedObjects, objecttype, true)) {
                            throw ErrorBuilders.unsupported("The SAP BusinessObjects BI API cannot handle the specified query. The column {0} provided in SQL projection has unsupported type. Column type: [{1}], Supported types: [{2}]. Please refer to universe capabilities.", QueryBuilder.columnNameOf(column), objecttype, StringUtil.join(",", this.supportedObjects));
                        }

                        // System reports take only the first default dimension/attribute plus all other objects
                        if (this.sysReport) {
                            // Of the dimension and attribute objects, only the first one flagged
                            // as a default dimension is kept; objects of other types are always
                            // kept.
                            if (StringUtil.indexOf(new String[]{"dimension", "attribute"}, objecttype) >= 0) {
                                if (!defaultFound && StringUtil.toBoolean(column.getProperty("other:defaultdimension"), false)) {
                                    this.selectedColumns.add(column);
                                    defaultFound = true;
                                }
                            } else {
                                this.selectedColumns.add(column);
                            }
                        }
                    }
                }

                // A system report keeps the filtered list from above; any other report selects
                // every column.
                if (!this.sysReport) {
                    this.selectAll = true;
                }

                return true;
            } else {
                this.selectedColumns.add(this.table.getColumn(predicate.getColumnName()));
                return true;
            }
        } else {
            // Any predicate that is neither empty nor an object operand, such as an aggregate, is
            // refused; the message describes its function, distinct flag, qualifier and column.
            Aggregate agg = predicate.getAggregate();
            String fun = agg == null ? null : agg.getFunction();
            String distinct = agg == null ? null : agg.getDistinct();
            throw ErrorBuilders.unsupported("The SAP BusinessObjects BI API cannot handle the specified query. The column {0} is not supported. Invalid SQL column type.", QueryBuilder.describeColumn(fun, distinct, predicate.getQualifier(), predicate.getColumnName()));
        }
    }

    @Override
    public String getQuery() throws ConnectorException {
        return "";
    }

    @Override
    public void setUniverseInfo(UniverseInfo info) {
        this.universeInfo = info;
        this.logicalOperators = info.getProperty("other:logicaloperators");
        // Missing capability lists become empty strings, so the contains checks fail instead of
        // throwing.
        if (this.logicalOperators == null) {
            this.logicalOperators = "";
        }

        this.supportedOperators = info.getProperty("other:supportedoperators");
        if (this.supportedOperators == null) {
            this.supportedOperators = "";
        }

        this.sysReport = StringUtil.parseBoolean(info.getProperty("other:sysreport"), false);
        String supportedObjects = StringUtil.defaultIfNull(info.getProperty("other:supportedobjects"), "");
        // Object types arrive as one comma-separated value; an absent property becomes an empty
        // string before splitting.
        this.supportedObjects = StringUtil.split(supportedObjects, ",");
    }

    public Column[] getSelectedColumns() {
        // With selectAll, every table column is returned, including pseudo columns; otherwise the
        // accepted columns are returned in order.
        return this.selectAll ? this.table.getColumns() : this.selectedColumns.toArray(new Column[0]);
    }

    public XmlElement getFilter() {
        return this.filterPart;
    }

    public XmlElement getSortPart() {
        return this.sortPart;
    }

    private boolean isSelected(Column column) {
        if (this.selectAll) {
            return true;
        }
        for (Column c : this.selectedColumns) {
            // Selection is matched by column name, not by object identity.
            if (StringUtil.equal(column.getName(), c.getName())) {
                return true;
            }
        }

        return false;
    }
}
