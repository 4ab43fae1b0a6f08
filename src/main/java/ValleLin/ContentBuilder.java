package ValleLin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the content of one script element, an XmlElement: its name, attributes and properties,
 * text, and the content of its children and child handlers. complete keeps it in the element's
 * context under the element's name.
 */
public class ContentBuilder {
    private final ConnectionProperties context;
    private final List<ContentHandler> handlers = new ArrayList<ContentHandler>();
    private final StringBuilder text = new StringBuilder();
    private String name;
    private Map<String, String> attributes = Collections.emptyMap();
    private Map<String, String> properties = Collections.emptyMap();
    private List<Object> children = Collections.emptyList();
    private XmlElement content;

    public ContentBuilder(ConnectionProperties context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addHandler(ContentHandler handler) {
        this.handlers.add(handler);
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void setChild(Object child) {
        this.children = Collections.singletonList(child);
    }

    public void setChildren(List<Object> children) {
        this.children = children;
    }

    public void appendText(String text) {
        this.text.append(text);
    }

    public void complete() throws ConnectorException {
        XmlElement element = new XmlElement(this.name, this.text.toString());
        this.attributes.forEach(element::addAttribute);
        this.properties.forEach(element::addAttribute);
        for (Object child : this.children) {
            if (child instanceof XmlElement) {
                element.addChild((XmlElement) child);
            }
        }
        for (ContentHandler handler : this.handlers) {
            if (handler instanceof BuilderHandler && ((BuilderHandler) handler).builder.content != null) {
                element.addChild(((BuilderHandler) handler).builder.content);
            }
        }
        this.content = element;
        this.context.setObject(this.name, element);
    }

    public XmlElement getContent() {
        return this.content;
    }
}
