package ValleLin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An item of named values: a request's attributes, a row of a response, or the options of an
 * OAuth exchange. Names are matched without regard to case and keep their order; a
 * multi-valued attribute keeps its further values as "name[1]", "name[2]" ...
 */
public class ResultRow {
    private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public String get(String name) {
        return name == null ? null : this.values.get(name.toLowerCase());
    }

    public void put(String name, String value) {
        String key = name.toLowerCase();
        if (!this.names.containsKey(key)) {
            this.names.put(key, name);
        }
        this.values.put(key, value);
    }

    /** Adds one more value to a multi-valued attribute (values joined by commas). */
    public void putPath(String name, String value) {
        String old = get(name);
        put(name, StringUtil.isEmpty(old) ? value : old + "," + value);
    }

    public boolean has(String name) {
        return this.values.containsKey(name.toLowerCase());
    }

    public void remove(String name) {
        this.names.remove(name.toLowerCase());
        this.values.remove(name.toLowerCase());
    }

    public List<String> keys() {
        return new ArrayList<String>(this.names.values());
    }

    /** The names matching a glob pattern in which '*' stands for any text. */
    public List<String> keys(String glob) {
        Pattern p = Pattern.compile("\\Q" + glob.replace("*", "\\E.*\\Q") + "\\E", Pattern.CASE_INSENSITIVE);
        List<String> result = new ArrayList<String>();
        for (String name : this.names.values()) {
            if (p.matcher(name).matches()) {
                result.add(name);
            }
        }
        return result;
    }

    /** The names matching a glob pattern (as keys(glob)), the form the OAuth option code asks for. */
    public List<String> getMatching(String glob) {
        return keys(glob);
    }

    public void set(String name, String value) {
        put(name, value);
    }

    public String getProperty(String name) {
        return get(name);
    }

    public void setProperty(String name, String value) {
        put(name, value);
    }

    public String getValue(String name) {
        return get(name);
    }

    /** The value at an index of a multi-valued attribute: index 0 is the value itself, n is "name[n]". */
    public String getValue(String name, int index) {
        return get(index == 0 ? name : name + "[" + index + "]");
    }

    public void setAt(String name, String value, int index) {
        put(index == 0 ? name : name + "[" + index + "]", value);
    }

    /** How many values a multi-valued attribute has: 0 when it is not there. */
    public int getCount(String name) {
        int n = 0;
        while (has(n == 0 ? name : name + "[" + n + "]")) {
            n++;
        }
        return n;
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
