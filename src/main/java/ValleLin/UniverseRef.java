package ValleLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A universe as it is loaded from the server: its id and type (unx, unv ...), its objects and
 * its capability properties (UniverseProperties.NAMES).
 */
public class UniverseRef {
    public final String id;
    public String universeType;
    private final List<UniverseItem> items = new ArrayList<UniverseItem>();
    private final HashMap<String, String> properties = new HashMap<String, String>();

    public UniverseRef(String id) {
        this.id = id;
    }

    public void addItem(UniverseItem item) {
        this.items.add(item);
    }

    public List<UniverseItem> getItems() {
        return this.items;
    }

    /** The object with this id, else the first with this name (ignoring case), else null. */
    public UniverseItem findItem(String key) {
        for (UniverseItem item : this.items) {
            if (StringUtil.equals(item.id, key)) {
                return item;
            }
        }
        for (UniverseItem item : this.items) {
            if (StringUtil.equalsIgnoreCase(item.name, key)) {
                return item;
            }
        }
        return null;
    }

    /** A null value leaves the property out. */
    public void setProperty(String name, String value) {
        if (value == null) {
            this.properties.remove(name);
        } else {
            this.properties.put(name, value);
        }
    }

    public HashMap<String, String> getProperties() {
        return this.properties;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
