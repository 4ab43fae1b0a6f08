package ValleLin;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The value restrictions of a criterion, one a column, all of them holding (AND) or one of them (OR). */
public class ValueSet {
    public enum Junction {
        AND, OR
    }

    private final Map<String, ValueRestriction> restrictions;
    private final Junction junction;

    public ValueSet(String column, ValueRestriction value, CacheConfig config) {
        this(Junction.AND, new LinkedHashMap<String, ValueRestriction>());
        this.restrictions.put(column.toLowerCase(), value);
    }

    ValueSet(Junction junction, Map<String, ValueRestriction> restrictions) {
        this.junction = junction;
        this.restrictions = restrictions;
    }

    public Collection<ValueRestriction> values() {
        return this.restrictions.values();
    }

    Map<String, ValueRestriction> restrictions() {
        return this.restrictions;
    }

    public Junction getJunction() {
        return this.junction;
    }

    /** NOT of the criterion: each restriction negated, AND and OR swapped. */
    public ValueSet negate(PropagationMode mode, ValueDictionary settings) {
        Map<String, ValueRestriction> negated = new LinkedHashMap<String, ValueRestriction>();
        this.restrictions.forEach((column, r) -> negated.put(column, r.negate()));
        return new ValueSet(negated.size() > 1 && this.junction == Junction.AND ? Junction.OR : Junction.AND, negated);
    }
}
