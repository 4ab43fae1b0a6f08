package ValleLin;

import java.util.Hashtable;

/** Static helpers over the library's Hashtable maps, which take no null: a null key is absent, a null value removes the key. */
public final class MapUtil {
    private MapUtil() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void put(Hashtable table, Object key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            table.remove(key);
        } else {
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
