package ValleLin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * An element of the repeat path as XmlStreamBase keeps it until its row is written: the elements
 * within it as fields (a tree), the mode of each field path and its own attributes. The root node
 * stands for the document and holds only the nodes entered into it.
 */
public class ElementNode {
    private final boolean root;
    private ElementNode parent;
    private String name = "";
    private ElementField value = new ElementField("", "");
    private final Vector<ElementNode> children = new Vector<ElementNode>();
    private final List<ElementField> fields = new ArrayList<ElementField>();
    private final Hashtable<String, Integer> modes = new Hashtable<String, Integer>();
    private final ArrayDeque<ElementField> open = new ArrayDeque<ElementField>();

    public ElementNode(boolean root) {
        this.root = root;
    }

    public ElementNode getParent() {
        return this.parent;
    }

    public ElementNode enterChild(String path, String localName) {
        ElementNode child = new ElementNode(false);
        child.parent = this;
        child.name = path;
        child.value = new ElementField(path, localName);
        this.children.add(child);
        return child;
    }

    /** Opens a field for an element within this one, or within the open field. */
    public void addElement(String path, String localName) {
        if (this.root) {
            return;
        }
        ElementField field = new ElementField(path, localName);
        ElementField outer = this.open.peek();
        if (outer == null) {
            this.fields.add(field);
        } else {
            outer.children.add(field);
            this.modes.replace(outer.getName(), 0, 1);
        }
        this.modes.put(path, this.modes.containsKey(path) ? 2 : 0);
        this.open.push(field);
    }

    /** Adds an attribute to the open field, or to the element itself. */
    public void addAttribute(String name, String value) {
        ElementField field = this.open.peek();
        (field == null ? this.value : field).addAttribute(name, value);
    }

    /** Closes the open field of the path with its text. */
    public void finishElement(String path, String text) {
        ElementField field = this.open.peek();
        if (field != null && field.getName().equals(path)) {
            field.setText(text);
            this.open.pop();
        }
    }

    public void dispose() {
        reset();
        this.fields.clear();
        this.modes.clear();
        this.open.clear();
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public Vector<ElementNode> getChildren() {
        return this.children;
    }

    public void reset() {
        this.children.clear();
    }

    public String getName() {
        return this.name;
    }

    /** The mode of each field path: 0 a single value, 1 an element with elements within, 2 a repeated element. */
    public Hashtable<String, Integer> getModes() {
        return this.modes;
    }

    /** The element's own attributes. */
    public ElementField getValue() {
        return this.value;
    }

    public int getFieldCount() {
        return this.fields.size();
    }

    public ElementField getField(int i) {
        return this.fields.get(i);
    }
}
