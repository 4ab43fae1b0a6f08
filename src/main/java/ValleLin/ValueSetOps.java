package ValleLin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AND and OR of value sets, column by column; null when the two cannot be combined as one set (AND
 * of a set that holds by OR of several columns; OR of sets that hold by AND of several columns and
 * differ in more than one).
 */
public class ValueSetOps {
    private ValueSetOps() {
    }

    public static ValueSet intersect(ValueSet a, ValueSet b, PropagationMode mode, ValueDictionary settings) throws Exception {
        if (isOr(a) || isOr(b)) {
            return null;
        }
        Map<String, ValueRestriction> both = new LinkedHashMap<String, ValueRestriction>(a.restrictions());
        for (Map.Entry<String, ValueRestriction> e : b.restrictions().entrySet()) {
            ValueRestriction x = both.get(e.getKey());
            ValueRestriction y = e.getValue();
            if (x == null) {
                both.put(e.getKey(), y);
            } else if (x.isNegated() && y.isNegated()) {
                both.put(e.getKey(), new ValueRestriction(x.getColumn(), union(x.getValues(), y.getValues()), true));
            } else if (x.isNegated() || y.isNegated()) {
                ValueRestriction in = x.isNegated() ? y : x;
                ValueRestriction out = x.isNegated() ? x : y;
                both.put(e.getKey(), new ValueRestriction(x.getColumn(), minus(in.getValues(), out.getValues()), false));
            } else {
                List<Object> common = new ArrayList<Object>();
                for (Object v : x.getValues()) {
                    for (Object w : y.getValues()) {
                        if (settings.matches(v, w)) {
                            common.add(v);
                            break;
                        }
                    }
                }
                both.put(e.getKey(), new ValueRestriction(x.getColumn(), common, false));
            }
        }
        return new ValueSet(ValueSet.Junction.AND, both);
    }

    public static ValueSet union(ValueSet a, ValueSet b, PropagationMode mode, ValueDictionary settings) throws Exception {
        // sets that hold by AND unite when they differ in one column at most (the expansion of a value list, undone)
        boolean and = isAnd(a) || isAnd(b);
        if (and && (!a.restrictions().keySet().equals(b.restrictions().keySet()) || differences(a, b) > 1)) {
            return null;
        }
        Map<String, ValueRestriction> either = new LinkedHashMap<String, ValueRestriction>(a.restrictions());
        for (Map.Entry<String, ValueRestriction> e : b.restrictions().entrySet()) {
            ValueRestriction x = either.get(e.getKey());
            ValueRestriction y = e.getValue();
            if (x == null) {
                either.put(e.getKey(), y);
            } else if (!x.isNegated() && !y.isNegated()) {
                either.put(e.getKey(), new ValueRestriction(x.getColumn(), union(x.getValues(), y.getValues()), false));
            } else {
                // any value but N, or one of P: any value but those of N outside P (both negated: but those in both)
                ValueRestriction out = x.isNegated() ? x : y;
                ValueRestriction other = out == x ? y : x;
                List<Object> kept = other.isNegated() ? minus(out.getValues(), minus(out.getValues(), other.getValues())) : minus(out.getValues(), other.getValues());
                either.put(e.getKey(), new ValueRestriction(x.getColumn(), kept, true));
            }
        }
        return new ValueSet(and || either.size() == 1 ? ValueSet.Junction.AND : ValueSet.Junction.OR, either);
    }

    /** The number of columns whose restrictions differ between two sets on the same columns. */
    private static int differences(ValueSet a, ValueSet b) throws ConnectorException {
        int n = 0;
        for (Map.Entry<String, ValueRestriction> e : a.restrictions().entrySet()) {
            ValueRestriction x = e.getValue();
            ValueRestriction y = b.restrictions().get(e.getKey());
            boolean same = x.isNegated() == y.isNegated() && minus(x.getValues(), y.getValues()).isEmpty() && minus(y.getValues(), x.getValues()).isEmpty();
            n += same ? 0 : 1;
        }
        return n;
    }

    private static boolean isOr(ValueSet s) {
        return s.restrictions().size() > 1 && s.getJunction() == ValueSet.Junction.OR;
    }

    private static boolean isAnd(ValueSet s) {
        return s.restrictions().size() > 1 && s.getJunction() == ValueSet.Junction.AND;
    }

    /** The values of a and those of b that a has not. */
    private static List<Object> union(List<Object> a, List<Object> b) throws ConnectorException {
        List<Object> all = new ArrayList<Object>(a);
        all.addAll(minus(b, a));
        return all;
    }

    /** The values of a that are not in b. */
    private static List<Object> minus(List<Object> a, List<Object> b) throws ConnectorException {
        List<Object> kept = new ArrayList<Object>();
        for (Object v : a) {
            boolean found = false;
            for (Object w : b) {
                found |= ValueDictionary.equal(v, w);
            }
            if (!found) {
                kept.add(v);
            }
        }
        return kept;
    }
}
