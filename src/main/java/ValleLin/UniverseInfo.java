package ValleLin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A table, view or procedure as its script describes it: names, type and the properties of its
 * rsb:info (other:selectPath, other:pagingMode ...), read without regard to case.
 */
public class UniverseInfo implements PropertySource {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String description;
    private final String title;
    private final String type;
    private final boolean procedure;
    private final TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /** keyValues holds property names and values, one after the other. */
    public UniverseInfo(String catalog, String schema, String name, String description, String title, String type, boolean procedure,
            ArrayList keyValues) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.description = description;
        this.title = title;
        this.type = type;
        this.procedure = procedure;
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.size(); i += 2) {
                setProperty((String) keyValues.get(i), (String) keyValues.get(i + 1));
            }
        }
    }

    /** A copy with other names; a null name keeps the original's. */
    public static UniverseInfo derive(UniverseInfo info, String catalog, String schema, String name, String description, String title,
            String type, boolean procedure) {
        ArrayList<String> kv = new ArrayList<String>();
        for (Map.Entry<String, String> e : info.properties.entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        return new UniverseInfo(catalog != null ? catalog : info.catalog, schema != null ? schema : info.schema,
            name != null ? name : info.name, description, title, StringUtil.isEmpty(type) ? info.type : type, procedure, kv);
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    /** TABLE, VIEW or PROCEDURE. */
    public String getType() {
        return this.type;
    }

    public boolean isProcedure() {
        return this.procedure;
    }

    public String getProperty(String name) {
        return this.properties.get(name);
    }

    public void setProperty(String name, String value) {
        if (value == null) {
            this.properties.remove(name);
        } else {
            this.properties.put(name, value);
        }
    }

    public List<String> getPropertyNames() {
        return new ArrayList<String>(this.properties.keySet());
    }
}
