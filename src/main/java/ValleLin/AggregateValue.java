package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * What the criteria of a statement say of the rows of one table reference: their condition, folded
 * (FilterCondition), which may be known never to hold. Merging two is AND of their conditions.
 */
public class AggregateValue {
    private final FilterCondition criteria;
    private final CacheConfig config;
    private Aggregate table;
    private int index = -1;

    public AggregateValue(FilterCondition criteria, CacheConfig config) {
        this.criteria = criteria;
        this.config = config;
    }

    /** Whether no row of the table can satisfy the criteria. */
    public boolean isNever() {
        return this.criteria.isFalse();
    }

    /** This AND the other (this alone when there is none). */
    public AggregateValue merge(AggregateValue other, PropagationMode mode, ValueDictionary dictionary) throws Exception {
        if (other == null) {
            return new AggregateValue(this.criteria, this.config);
        }
        return new AggregateValue(and(this.criteria, other.criteria, this.config), this.config);
    }

    /** a AND b, as one condition: the conditions of a split intersection joined by OR. */
    static FilterCondition and(FilterCondition a, FilterCondition b, CacheConfig config) throws Exception {
        List<FilterCondition> parts = new ArrayList<FilterCondition>();
        a.intersectInto(b, parts, config);
        FilterCondition and = parts.get(0);
        for (int i = 1; i < parts.size(); i++) {
            and = and.unionWith(parts.get(i), true, config);
        }
        return and;
    }

    /** The other AND this: merge with the operands the other way round. */
    public AggregateValue mergeReverse(AggregateValue other, PropagationMode mode, ValueDictionary dictionary) throws Exception {
        return other == null ? merge(null, mode, dictionary) : other.merge(this, mode, dictionary);
    }

    /** The value as the mode carries it: ValuePropagation carries the values themselves. */
    public AggregateValue convert(PropagationMode mode) {
        return this;
    }

    /** Records the table reference and its position in the statement's sources. */
    public void setIndex(Aggregate table, int index) {
        this.table = table;
        this.index = index;
    }
}
