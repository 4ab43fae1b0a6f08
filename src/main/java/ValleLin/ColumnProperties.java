package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** The attributes of a column's definition, as "name=value" entries. */
public class ColumnProperties extends ArrayList<String> {
    public void put(String name, String value) {
        add(name + "=" + value);
    }

    public List<String> toList() {
        return this;
    }
}
