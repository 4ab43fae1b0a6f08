package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** An element within a repeat element: its path, text, attributes and the elements within it. */
public class ElementField {
    private final String name;
    private final String localName;
    private final List<String> values = new ArrayList<String>(List.of(""));
    final List<ElementField> children = new ArrayList<ElementField>();
    private final List<String> attributeNames = new ArrayList<String>();
    private final List<String> attributeValues = new ArrayList<String>();

    ElementField(String name, String localName) {
        this.name = name;
        this.localName = localName;
    }

    void setText(String text) {
        this.values.set(0, text);
    }

    void addAttribute(String name, String value) {
        this.attributeNames.add(name);
        this.attributeValues.add(value);
    }

    public String getName() {
        return this.name;
    }

    public String getLocalName() {
        return this.localName;
    }

    /** The text; for an element with elements within, their XML. */
    public String getText() {
        if (!hasChildren()) {
            return this.values.get(0);
        }
        StringBuilder xml = new StringBuilder();
        for (ElementField c : this.children) {
            xml.append('<').append(c.localName);
            for (int i = 0; i < c.attributeNames.size(); i++) {
                xml.append(' ').append(c.attributeNames.get(i)).append("=\"").append(StringUtil.escape(c.attributeValues.get(i))).append('"');
            }
            xml.append('>').append(c.hasChildren() ? c.getText() : StringUtil.escape(c.getText())).append("</").append(c.localName).append('>');
        }
        return xml.toString();
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public List<ElementField> getChildren() {
        return this.children;
    }

    public List<String> getValues() {
        return this.values;
    }

    public boolean hasAttributeNames() {
        return !this.attributeNames.isEmpty();
    }

    public List<String> getAttributeNames() {
        return this.attributeNames;
    }

    public List<String> getAttributeValues() {
        return this.attributeValues;
    }
}
