package ValleLin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The attributes of a column's definition. */
public class ColumnProperties {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        this.values.put(name, value);
    }

    public List<String> toList() {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> e : this.values.entrySet()) {
            list.add(e.getKey() + "=" + e.getValue());
        }
        return list;
    }
}
