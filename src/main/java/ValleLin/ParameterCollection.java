package ValleLin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A list of metadata items (procedures or their parameters) found by index or by name, filtered
 * by patterns and sorted by the subclass's order. ProcedureParameterList and ProcedureList name
 * some of its members differently (getProperty or getValueAt, throwInvalidIndex or onInvalidIndex
 * ...): each pair is one member, whichever of the two names a subclass overrides.
 */
public abstract class ParameterCollection implements Comparator<Object> {
    /** The filter matching an item's property (its name when none is given) against a pattern (matches). */
    public static final int PATTERN = 1;

    protected final List<Object> items = new ArrayList<Object>();

    protected ParameterCollection(Object[] items) {
        this.items.addAll(Arrays.asList(items));
    }

    public int getCount() {
        return this.items.size();
    }

    public void add(Object item) {
        this.items.add(item);
    }

    public void sort() {
        this.items.sort(this);
    }

    /** Keeps the items that match a filter (see matches). */
    public void filter(int type, String searchPattern, String searchType) {
        this.items.removeIf(item -> !matches(item, type, searchPattern, searchType));
    }

    public Object getItem(int i) throws ConnectorException {
        if (i < 0 || i >= this.items.size()) {
            throwInvalidIndex(i);
        }
        return this.items.get(i);
    }

    public Object getItemByName(String name) throws ConnectorException {
        for (Object o : this.items) {
            if (nameOf(o) != null && nameOf(o).equalsIgnoreCase(name)) {
                return o;
            }
        }
        throwInvalidName(name);
        return null;
    }

    public Object findItem(String name) throws ConnectorException {
        return getItemByName(name);
    }

    /** The value of a property of the item at an index. */
    public String getProperty(int i, String property) throws ConnectorException {
        return propertyOf(getItem(i), property);
    }

    public String getValueAt(int i, String property) throws ConnectorException {
        return getProperty(i, property);
    }

    /** The value of a property of the item with a name. */
    public String getPropertyByName(String name, String property) throws ConnectorException {
        return propertyOf(getItemByName(name), property);
    }

    public String getValueByName(String name, String property) throws ConnectorException {
        return getPropertyByName(name, property);
    }

    protected void throwInvalidIndex(int i) throws ConnectorException {
        onInvalidIndex(i);
    }

    protected void onInvalidIndex(int i) throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.CORE, "Invalid index [{0}].", i);
    }

    protected void throwInvalidName(String name) throws ConnectorException {
        onInvalidName(name);
    }

    protected void onInvalidName(String name) throws ConnectorException {
        throw ErrorFactory.create(ErrorCategory.CORE, "Invalid name '{0}'.", name);
    }

    protected String propertyOf(Object item, String property) {
        return columnValueOf(item, property);
    }

    protected String columnValueOf(Object item, String property) {
        return null;
    }

    protected abstract String nameOf(Object item);

    /**
     * Whether an item passes a filter. The PATTERN filter matches the value of the property
     * searchType (the item's name when it is null) against searchPattern; other filters are the
     * subclass's, and pass here.
     */
    protected boolean matches(Object item, int type, String searchPattern, String searchType) {
        return type != PATTERN || like(searchType == null ? nameOf(item) : propertyOf(item, searchType), searchPattern);
    }

    /**
     * Whether a name matches a pattern as DatabaseMetaData takes it: % any text, _ one character,
     * \ before either the character itself; without regard to case; a null pattern matches all.
     */
    public static boolean like(String value, String pattern) {
        if (pattern == null) {
            return true;
        }
        if (value == null) {
            return false;
        }
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if (ch == '\\' && i + 1 < pattern.length()) {
                re.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else {
                re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
            .matcher(value).matches();
    }

    protected static int compareStrings(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    protected static int compareNames(String a, String b) {
        return compareStrings(a, b);
    }
}
