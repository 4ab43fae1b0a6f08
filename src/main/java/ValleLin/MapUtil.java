package ValleLin;

import java.util.Hashtable;

/** Hashtable access that takes null keys and values as absent. */
public class MapUtil {
    private MapUtil() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void put(Hashtable table, Object key, Object value) {
        if (key != null && value != null) {
            table.put(key, value);
        }
    }

    public static Object get(Hashtable<?, ?> table, Object key) {
        return key == null ? null : table.get(key);
    }

    public static int size(Hashtable<?, ?> table) {
        return table == null ? 0 : table.size();
    }
}
