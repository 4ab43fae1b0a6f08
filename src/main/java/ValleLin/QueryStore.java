package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** Values kept for the run of one statement (its operation context), such as the query made for it. */
public class QueryStore {
    private static final String KEY = "store:QueryStore";
    private final Map<String, Object> values = new HashMap<String, Object>();

    /** The store of an operation context, made on first use. */
    public static QueryStore of(ConnectionProperties properties) {
        synchronized (properties) {
            Object store = properties.getObject(KEY);
            if (!(store instanceof QueryStore)) {
                store = new QueryStore();
                properties.setObject(KEY, store);
            }
            return (QueryStore) store;
        }
    }

    public synchronized Object get(String name) {
        return this.values.get(name);
    }

    public synchronized void put(String name, Object value) {
        this.values.put(name, value);
    }
}
