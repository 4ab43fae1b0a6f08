package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** Named values a paging cursor and its page requests share. */
public class StateStore {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public synchronized void put(String name, Object value) {
        if (value == null) {
            this.values.remove(name);
        } else {
            this.values.put(name, value);
        }
    }

    public synchronized Object get(String name) {
        return this.values.get(name);
    }
}
