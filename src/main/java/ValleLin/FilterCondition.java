/*
 * Models a SQL WHERE condition with a three-state truth value (true, false, or unknown when null),
 * an active flag, a dynamic flag and an optional value set of column restrictions. intersectInto
 * combines two conditions with AND and appends the results to a caller's list. unionWith combines
 * them with OR and returns one condition or null, and negate rewrites the receiver in place. While
 * the truth stays unknown and both sides are active with value sets, the clause is rebuilt from
 * the combined restrictions; otherwise the two clauses are joined as text. Differences between the
 * rebuilt and textual forms are logged as warnings unless the log is quiet.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.List;

class FilterCondition {
    private String whereClause;
    private Boolean truth;
    private final boolean active;
    private final boolean dynamic;
    /**
     * Null when no column restrictions are known; negate may reset it to null.
     */
    private ValueSet valueSet;

    /**
     * An empty clause becomes "1=1", so every condition has a clause to join.
     */
    public FilterCondition(boolean active, String whereClause, Boolean truth, boolean dynamic, ValueSet valueSet) {
        this.active = active;
        this.whereClause = whereClause;
        if (SqlText.isEmpty(this.whereClause))
            this.whereClause = "1=1";
        this.truth = truth;
        this.dynamic = dynamic;
        this.valueSet = valueSet;
    }

    /**
     * An inactive side contributes "1=1"; for example, active "a=1" joined with AND to an inactive
     * side gives "(a=1 AND 1=1)".
     */
    private static String joinConditions(FilterCondition nodeA, FilterCondition nodeB, String operator) {
        String whereA = (nodeA.isActive() ? nodeA.getWhereClause() : "1=1");
        String whereB = (nodeB.isActive() ? nodeB.getWhereClause() : "1=1");
        return "(" + whereA + operator + whereB + ")";
    }
    
    public Boolean getTruth() {
        return truth;
    }
    
    public String getWhereClause() {
        return whereClause;
    }
    
    public boolean isActive() {
        return active;
    }
        
    public boolean isUnknown() {
        return truth == null;
    }
    
    public boolean isFalse() {
        return truth != null && truth.equals(false);
    }
    
    public boolean isTrue() {
        return truth != null && truth.equals(true);
    }
    
    /**
     * Truth follows AND. True with unknown appends the unknown side unchanged, and true with a
     * known side takes that side's truth. Any other pairing that has a false side gives false.
     */
    public void intersectInto(FilterCondition other, List<FilterCondition> filters, CacheConfig config) throws Exception {
        Boolean newTruth = null;
        String nestedFilter = null;
        if (this.isTrue()) {
            if (other.isUnknown()) {
                filters.add(other);
                return;
            } else {
                newTruth = other.truth;
            }
        } else if (other.isTrue()) {
            if (this.isUnknown()) {
                filters.add(this);
                return;
            } else {
                newTruth = this.truth;
            }
        } else if (this.isFalse() || other.isFalse()) {
            newTruth = false;
        }

        boolean newActive = this.isActive() && other.isActive();
        // Dynamic spreads if either side is dynamic, while active needs both sides.
        boolean newDynamic = this.dynamic || other.dynamic;

        // Without a definite truth state, intersect the value sets of both conditions
        ValueSet newWhereSet = null;
        // Value sets are intersected only while truth is unknown, both sides are active and both
        // have a set.
        if (newTruth == null && newActive && this.valueSet != null && other.valueSet != null) {
            newWhereSet = ValueSetOps.intersect(this.valueSet, other.valueSet, PropagationMode.ValuePropagation, config.getPropagationSettings());
        }

        String connectionOperator = null;
        if (newWhereSet != null) {
            // There is a value set for the intersection. Determine if there are any value contradictions.
            List<ValueRestriction> values = null;
            List<List<ValueRestriction>> multiValues = null;

            final DiagnosticLog log = Diagnostics.forContext(config.getContext());

            // A junction other than AND or OR yields null here, which skips the restriction scan
            // and leads to the textual join below.
            connectionOperator = joinOperator(newWhereSet, " AND ");
            if (connectionOperator != null) {
                for (ValueRestriction value : newWhereSet.values()) {
                    // A contradiction stops the scan, marks truth false, clears the rebuilt clause
                    // and value set, and leads to the textual join.
                    if (value.isContradiction()) {
                        // Contradictory value: the intersection can never be true
                        newTruth = false;
                        nestedFilter = null;
                        newWhereSet = null;
                        multiValues = null;
                        log.report(Messages.CONTRADICTORY_VALUES, Severity.WARNING);
                        break;
                    }
                    
                    // A restriction that expands to more than one value is kept for the cross
                    // product; otherwise its clause is appended to the rebuilt clause.
                    List<ValueRestriction> allValues = value.expand(config);

                    // Separate values into single/multi lists
                    if (allValues != null && allValues.size() > 1) {
                        if (multiValues == null)
                            multiValues = new ArrayList<>();
                        multiValues.add(allValues);
                    } else {
                        if (values == null)
                            values = new ArrayList<>();
                        // Corresponding single values can be represented in WHERE clause
                        String whereAtom = value.toWhereClause();
                        // With " AND " and atoms x=1 then y=2, this builds "(x=1) AND (y=2)".
                        nestedFilter = (nestedFilter == null ? "(" + whereAtom + ")" : nestedFilter + connectionOperator + "(" + whereAtom + ")");
                        values.add(value);
                    }
                }
            }

            // Multi-valued restrictions are expanded into the cross product of single conditions
            if (multiValues != null && filters != null) {
                // Each expanded list is crossed with the accumulated product, then the single
                // values are intersected into every result, so lists [a,b] and [c,d] give a∧c,
                // b∧c, a∧d, b∧d. This path returns early and skips the mismatch report and the
                // textual join.
                List<FilterCondition> product = new ArrayList<>();

                for (List<ValueRestriction> expanded : multiValues)
                    product = intersectAll(toConditions(expanded, config), product, config);

                if (values != null)
                    product = intersectAll(toConditions(values, config), product, config);
                
                filters.addAll(product);
                return;
            }

            // Report when the rebuilt clause differs from the combined original clauses
            if (!(log instanceof QuietDiagnosticLog)) {
                if (nestedFilter != null) {
                    String thisFilter = this.getWhereClause();
                    String otherFilter = other.getWhereClause();
                    String whereFilter = "(" + thisFilter + ") AND (" + otherFilter + ")";
                    if (!SqlText.isSame(nestedFilter, whereFilter)) {
                        log.report(Messages.CLAUSE_MISMATCH.withDetail(nestedFilter + Messages.CLAUSE_MISMATCH_SEPARATOR.getText() + whereFilter + Messages.CLAUSE_MISMATCH_END.getText()), Severity.WARNING);
                    }
                }
            }
        }

        if (nestedFilter == null) {
            // Just conjoin the two restrictions
            if (SqlText.isSame(this.getWhereClause(), other.getWhereClause())) {
                // Identical clauses reuse this condition instead of building "(a AND a)", keeping
                // its own truth and value set.
                filters.add(this);
                return;
            }
            nestedFilter = joinConditions(this, other, " AND ");
        }

        filters.add(new FilterCondition(newActive, nestedFilter, newTruth, newDynamic, newWhereSet));
    }

    // Turns each value restriction into a condition of its own
    private List<FilterCondition> toConditions(List<ValueRestriction> values, CacheConfig config) throws Exception {
        List<FilterCondition> conditions = new ArrayList<>();
        for (ValueRestriction value : values) {
            String whereClause = value.toWhereClause();
            ValueSet newWhereSet = new ValueSet(value.getColumn(), value, config);
            conditions.add(new FilterCondition(true, whereClause, null, true, newWhereSet));
        }
        return conditions;
    }

    /**
     * An empty product is filled with the conditions and that same list is returned. Otherwise
     * every pair of a condition and a product entry is intersected into a new list.
     */
    private List<FilterCondition> intersectAll(List<FilterCondition> conditions, List<FilterCondition> product, CacheConfig config) throws Exception {
        if (product.isEmpty()) {
            product.addAll(conditions);
            return product;
        }
        
        List<FilterCondition> nodes = new ArrayList<>();
        for (FilterCondition part : conditions)
            for (FilterCondition condition : product)
                condition.intersectInto(part, nodes, config);

        return nodes;
    }

    /**
     * A null set takes the default; an OR or AND junction gives that operator, and any other
     * junction gives null.
     */
    private String joinOperator(ValueSet whereSet, String defaultOperator) {
        String connectionOperator;
        if (whereSet == null) {
            connectionOperator = defaultOperator;
        } else {
            ValueSet.Junction junction = whereSet.getJunction();
            connectionOperator = (junction == ValueSet.Junction.OR ? " OR " : junction == ValueSet.Junction.AND ? " AND " : null);
        }
        return connectionOperator;
    }

    /**
     * Truth follows OR. False with unknown returns the unknown operand itself, false with a known
     * side takes that side's truth, and a true side gives true. Null is returned first when OR
     * clauses are disallowed and both sides are unknown with at least one dynamic.
     */
    public FilterCondition unionWith(FilterCondition other, boolean useOrClause, CacheConfig config) throws Exception {
        // Two unknown conditions, one of them dynamic, are only combined when an OR clause is allowed
        if (!useOrClause && (this.dynamic || other.dynamic) && other.isUnknown() && this.isUnknown()) {
            return null;
        }

        String newWhereClause = null;
        Boolean newTruth = null;
        String connectionOperator = " OR ";

        // Determine which query should be retained to propagate a definitive intersection truth state
        if (this.isFalse()) {
            if (other.isUnknown())
                return other;  // false OR unknown is unknown
            
            newTruth = other.getTruth();  // ignore / prune false WHERE nodes
        }
        else if (other.isFalse()) {
            if (this.isUnknown())
                return this;  // unknown OR false is unknown

            newTruth = this.getTruth();  // ignore / prune false WHERE nodes
        }
        else if (this.isTrue() || other.isTrue()) {

            // If either condition is definitive, return a definitive true truth state
            newTruth = true;
        }
        
        boolean newActive = this.isActive() && other.isActive();

        ValueSet newWhereSet = null;
        // As in intersectInto, the sets are united only while truth is unknown and both sides are
        // active with sets.
        if (newTruth == null && newActive && this.valueSet != null && other.valueSet != null) {
            newWhereSet = ValueSetOps.union(this.valueSet, other.valueSet, PropagationMode.ValuePropagation, config.getPropagationSettings());
        }

        if (newWhereSet != null) {
            // Build the combined WHERE clause from the united value set

            connectionOperator = joinOperator(newWhereSet, connectionOperator);

            if (connectionOperator != null) {
                for (ValueRestriction value : newWhereSet.values()) {
                    if (value.isContradiction())
                        continue;  // ignore / prune false WHERE nodes
                    String whereAtom = value.toWhereClause();
                    newWhereClause = (newWhereClause == null ? "(" + whereAtom + ")" : newWhereClause + connectionOperator + "(" + whereAtom + ")");
                }
            }

            // If a known junction leaves no surviving restriction, the clause becomes "FALSE" and
            // truth becomes false.
            if (connectionOperator != null && newWhereClause == null) {
                newWhereClause = "FALSE";
                newTruth = false;
            }

            // Report when the rebuilt clause differs from the combined original clauses
            final DiagnosticLog log = Diagnostics.forContext(config.getContext());
            if (!(log instanceof QuietDiagnosticLog)) {
                if (newWhereClause != null) {
                    String thisFilter = this.getWhereClause();
                    String otherFilter = other.getWhereClause();
                    String whereFilter = "(" + thisFilter + ") OR (" + otherFilter + ")";
                    if (!SqlText.isSame(newWhereClause, whereFilter)) {
                        log.report(Messages.CLAUSE_MISMATCH.withDetail(newWhereClause + Messages.CLAUSE_MISMATCH_SEPARATOR.getText() + whereFilter + Messages.CLAUSE_MISMATCH_END.getText()), Severity.WARNING);
                    }
                }
            }
        }

        if (newWhereClause == null) {
            // Combine the two restrictions with an OR operator
            newWhereClause = joinConditions(this, other, " OR ");
        }

        // Dynamic if either input is, active only if both are.
        return  new FilterCondition(newActive, newWhereClause, newTruth, this.dynamic || other.dynamic, newWhereSet);
    }

    /**
     * Mutates and returns this. The clause is wrapped first, so "a=1" becomes "NOT (a=1)". An
     * inactive condition then turns true; otherwise true and false swap, and unknown stays
     * unknown.
     */
    public FilterCondition negate(CacheConfig config) throws Exception {
        whereClause = (whereClause == null ? null : "NOT (" + whereClause + ")");

        if (!this.isActive()) {
            truth = true;
            return this;
        }

        if (this.isTrue()) {
            truth = false;
        } else if (this.isFalse()) {
            truth = true;
        }

        ValueSet newWhereSet;
        if (valueSet == null)
            newWhereSet = null;
        else {
            newWhereSet = valueSet.negate(PropagationMode.ValuePropagation, config.getPropagationSettings());
        }

        String newWhereClause = null;
        if (newWhereSet != null) {
            String connectionOperator = joinOperator(newWhereSet, " AND ");
            if (connectionOperator != null) {
                for (ValueRestriction value : newWhereSet.values()) {
                    // A contradictory or empty piece abandons the rebuilt clause and drops the
                    // value set, which keeps the NOT-wrapped text.
                    if (value.isContradiction()) {
                        newWhereClause = null;
                        newWhereSet = null;
                        break;
                    }

                    String wherePiece = value.toWhereClause();

                    if (SqlText.isEmpty(wherePiece)) {
                        newWhereClause = null;
                        newWhereSet = null;
                        break;
                    }

                    newWhereClause = (newWhereClause == null ? "(" + wherePiece + ")" : newWhereClause + connectionOperator + "(" + wherePiece + ")");
                }
            }

            // Report when the rebuilt clause differs from the negated original clause
            final DiagnosticLog log = Diagnostics.forContext(config.getContext());
            if (!(log instanceof QuietDiagnosticLog)) {
                if (newWhereClause != null) {
                    if (!SqlText.isSame(newWhereClause, whereClause)) {
                        log.report(Messages.CLAUSE_MISMATCH.withDetail(newWhereClause + Messages.CLAUSE_MISMATCH_SEPARATOR.getText() + whereClause + Messages.CLAUSE_MISMATCH_END.getText()), Severity.WARNING);
                    }
                }
            }
        }

        if (newWhereClause != null) {
            // Use the clause rebuilt from the negated value set
            whereClause = newWhereClause;
        }
        // The stored set is replaced even when the negation dropped it to null.
        valueSet = newWhereSet;

        return this;
    }
}
