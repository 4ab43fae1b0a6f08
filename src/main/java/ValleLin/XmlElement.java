/*
 * Builds an in-memory XML element tree and writes it as text. Each element holds a name that may
 * not be empty, a text value stored as "" rather than null, attributes kept in two parallel
 * vectors sharing indexes, a parent link and a child vector. writeXmlIndented walks the children
 * recursively, and an element's children are written in place of its own text.
 */
package ValleLin;

import java.util.Vector;

public class XmlElement {
  private String name;
  private String value;
  private Vector attributeNames;
  private Vector attributeValues;
  private XmlElement parent;
  private Vector children;
  private boolean compact;

  public XmlElement(String name) throws ConnectorException {
    this(name, null, null, null, true);
  }

  public XmlElement(String name, String value) throws ConnectorException {
    this(name, value, null, null, true);
  }

  public XmlElement(String name, String value, String attrName, Vector children, boolean compact) throws ConnectorException {
    this.parent = null;
    setName(name);
    if (this.attributeNames == null) {
      this.attributeNames = new Vector();
      this.attributeValues = new Vector();
    }
    // With an attribute name the value becomes that attribute and the element text stays empty.
    if (!StringUtil.isEmpty(attrName)) {
      this.attributeNames.add(attrName);
      this.attributeValues.add(value);
      setValue("");
    } else {
      setValue(value);
    }
    this.compact = compact;
    // A children vector passed in is kept as the same object, so later changes to it show up in
    // this element.
    if (children == null) {
      this.children = new Vector();
    } else {
      this.children = children;
    }
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) throws ConnectorException {
    if (StringUtil.isEmpty(name)) {
      throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.DATA_SOURCE, 327685, "You must specify an element name."));
    }
    this.name = name;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * setValue and reset store "" for empty input, so the early return yields "" without calling
   * escape.
   */
  public String getEscapedValue() {
    if (StringUtil.isEmpty(this.value)) {
      return this.value;
    }
    return StringUtil.escape(this.value);
  }

  public void setValue(String value) {
    if (StringUtil.isEmpty(value)) {
      this.value = "";
    } else {
      this.value = value;
    }
  }

  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  public Vector getAttributeNames() {
    return this.attributeNames;
  }

  public void setParent(XmlElement parent) throws ConnectorException {
    this.parent = parent;
  }

  public XmlElement getParent() {
    return this.parent;
  }

  public Vector getChildren() {
    return this.children;
  }

  public XmlElement getChild(int i) {
    return (XmlElement)this.children.get(i);
  }

  public void addChild(XmlElement element) {
    getChildren().add(element);
  }

  public void clearChildren() throws ConnectorException {
    getChildren().clear();
  }

  /**
   * Empty names are skipped so that both vectors stay the same length; a null value is still
   * stored.
   */
  public void addAttribute(String name, String value) {
    if (!StringUtil.isEmpty(name)) {
      this.attributeNames.add(name);
      this.attributeValues.add(value);
    }
  }

  /**
   * Clears every field, leaving the name as "", which setName itself would refuse.
   */
  public void reset() {
    this.name = "";
    this.value = "";
    this.attributeNames.clear();
    this.attributeValues.clear();
    this.parent = null;
    this.children.clear();
    this.compact = false;
  }

  public void writeXml(String indent, StringBuilder data) {
    writeXmlIndented(indent, data, true);
  }

  /**
   * With newline true, each element starts on a new line unless the buffer is empty, and children
   * are indented two more spaces. For element a with child b valued y and an empty buffer, the
   * output is <a>, CRLF, two spaces, <b>y</b>, CRLF, </a>. With newline false, no line breaks are
   * added and children get an empty indent.
   */
  public void writeXmlIndented(String indent, StringBuilder data, boolean newline) {
    if (newline && data.length() > 0) {
      data.append("\r\n");
    }
    data.append(indent).append("<");
    // A name equal to XmlConstants.EMPTY_NAME writes a tag without a name; both closing-tag paths
    // repeat the same test.
    if (!getName().equals(XmlConstants.EMPTY_NAME)) {
      data.append(getName());
    }
    for (int i = 0; i < getAttributeNames().size(); i++) {
      String attrName = (String)this.attributeNames.get(i);
      String attrValue = (String)this.attributeValues.get(i);
      if (!StringUtil.isEmpty(attrValue)) {
        attrValue = StringUtil.escape(attrValue);
      }
      data.append(" ").append(attrName).append("=");
      data.append("\"").append(attrValue).append("\"");
    }
    data.append(">");
    // An element that has children writes only the children, never its own value.
    if (getChildren().size() > 0) {
      for (int i = 0; i < getChildren().size(); i++) {
        if (!newline) {
          getChild(i).writeXmlIndented("", data, newline);
        } else {
          getChild(i).writeXmlIndented(indent + "  ", data, newline);
        }
      }
      if (newline) {
        data.append("\r\n");
      }
      data.append(indent).append("</");
      if (!getName().equals(XmlConstants.EMPTY_NAME)) {
        data.append(getName());
      }
      data.append(">");
    } else {
      // Compact elements escape their text; non-compact elements write it raw.
      if (this.compact) {
        data.append(getEscapedValue());
      } else {
        data.append(getValue());
      }
      data.append("</");
      if (!getName().equals(XmlConstants.EMPTY_NAME)) {
        data.append(getName());
      }
      data.append(">");
    }
  }
}
