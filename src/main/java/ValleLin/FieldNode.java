package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A named node of an OData answer: a property with its value, or an entity type of a metadata
 * document with its properties as children. Attributes (annotations such as sap:label) are kept
 * by local name, without regard to case.
 */
public class FieldNode {
    public final String name;
    public String value;
    public final Hashtable<String, String> attributes = new Hashtable<String, String>();
    public final List<FieldNode> children = new ArrayList<FieldNode>();

    public FieldNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getAttribute(String name) {
        return this.attributes.get(name.toLowerCase());
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name.toLowerCase(), value == null ? "" : value);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
