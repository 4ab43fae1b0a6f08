package ValleLin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list of metadata items (procedures or their parameters) found by index or by name, sorted by
 * the subclass's order.
 */
public abstract class ParameterCollection implements Comparator<Object> {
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

    public abstract String getProperty(int i, String property) throws ConnectorException;

    public abstract String getPropertyByName(String name, String property) throws ConnectorException;

    protected abstract void throwInvalidIndex(int i) throws ConnectorException;

    protected abstract void throwInvalidName(String name) throws ConnectorException;

    protected abstract String propertyOf(Object item, String property);

    protected abstract String nameOf(Object item);

    protected static int compareStrings(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }
}
