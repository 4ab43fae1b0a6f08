package ValleLin;

import java.util.Map;

/** Static helpers over the library's Hashtable maps, which take no null: a null value removes the key. */
final class MapUtil {
    private MapUtil() {
    }

    static void put(Map<String, Object> map, String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    static Object get(Map<String, Object> map, String key) {
        return key == null ? null : map.get(key);
    }
}
