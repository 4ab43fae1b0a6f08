package ValleLin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A JSON document (Jackson's tree) navigated by paths: "$" the root, then ".name", "['name']",
 * "[n]" or ".[n]" steps; names match without regard to case. setXPath makes a node the current one.
 * Node types: 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null. config takes "Name=Value"
 * settings; the tree is built whatever they say, and text after the document is an error unless
 * IgnoreExtraChars=true.
 */
public class JsonParser {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private JsonNode root;
    private JsonNode node;

    /** owner: the component the parser reports to; none of it is used here. */
    public JsonParser(Object owner) {
    }

    public void setBuildDom(boolean buildDom) {
        this.settings.put("BuildDom", String.valueOf(buildDom));
    }

    /** Sets "Name=Value" and gives the value; "Name" alone gives the current value. */
    public String config(String setting) {
        String[] kv = setting.split("=", 2);
        if (kv.length > 1) {
            this.settings.put(kv[0].trim(), kv[1].trim());
        }
        return this.settings.get(kv[0].trim());
    }

    public void load(String json) {
        try {
            this.root = "true".equalsIgnoreCase(this.settings.get("IgnoreExtraChars")) ? MAPPER.readTree(json)
                : MAPPER.reader().with(DeserializationFeature.FAIL_ON_TRAILING_TOKENS).readTree(json);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("The JSON document could not be read: " + e.getMessage(), e);
        }
        this.node = this.root;
    }

    public JsonNode getRoot() {
        return this.root;
    }

    public boolean hasXPath(String path) {
        return find(path) != null;
    }

    public void setXPath(String path) {
        JsonNode found = find(path);
        if (found == null) {
            throw new IllegalArgumentException("The JSON document has no node at [" + path + "].");
        }
        this.node = found;
    }

    public int getChildCount() {
        return this.node.size();
    }

    public int getNodeType() {
        return typeOf(this.node);
    }

    public String getChildName(int index) {
        return names(this.node).get(index);
    }

    public int getChildType(int index) {
        return typeOf(this.node.isArray() ? this.node.get(index) : this.node.get(getChildName(index)));
    }

    /** A string's text, null for null, else the node as JSON text. */
    public String getNodeValue() {
        return this.node.isTextual() ? this.node.textValue() : this.node.isNull() ? null : this.node.toString();
    }

    private static int typeOf(JsonNode n) {
        return n.isObject() ? 0 : n.isArray() ? 1 : n.isTextual() ? 2 : n.isNumber() ? 3 : n.isBoolean() ? 4 : 5;
    }

    private static List<String> names(JsonNode n) {
        List<String> names = new ArrayList<String>();
        for (Iterator<String> i = n.fieldNames(); i.hasNext();) {
            names.add(i.next());
        }
        return names;
    }

    private JsonNode find(String path) {
        if (this.root == null || !path.startsWith("$")) {
            return null;
        }
        JsonNode n = this.root;
        int i = 1;
        while (n != null && i < path.length()) {
            char c = path.charAt(i);
            String step;
            if (c == '[') {
                int end = path.indexOf(']', i);
                if (end < 0) {
                    return null;
                }
                step = path.substring(i + 1, end);
                i = end + 1;
                if (!step.startsWith("'")) {
                    n = n.isArray() && step.matches("\\d+") ? n.get(Integer.parseInt(step)) : null;
                    continue;
                }
                step = step.substring(1, step.length() - 1);
            } else if (c == '.' && i + 1 < path.length() && path.charAt(i + 1) == '[') {
                i++;
                continue;
            } else if (c == '.') {
                int end = i + 1;
                while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') {
                    end++;
                }
                step = path.substring(i + 1, end);
                i = end;
            } else {
                return null;
            }
            JsonNode child = null;
            for (String name : n.isObject() ? names(n) : new ArrayList<String>()) {
                if (child == null && name.equalsIgnoreCase(step)) {
                    child = n.get(name);
                }
            }
            n = child;
        }
        return n;
    }
}
