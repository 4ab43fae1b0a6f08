package ValleLin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlStreamBase extends XmlWriter {
  protected int indexLimit = 0;

  private int maxDepth = 1;

  protected boolean expandChildren = true;

  protected int flushThreshold = 100;

  protected boolean trackPaths = false;

  protected TextBuffer buffer = new TextBuffer();

  private boolean joinWithNewline = true;

  protected ElementNode currentNode = new ElementNode(true);

  private Hashtable<String, String> rawElements = new Hashtable<String, String>();

  private boolean nullifyValue = false;

  private Hashtable<String, String> pathMap = new Hashtable<String, String>();

  protected int batchCount = 0;

  public XmlStreamBase(ConnectionProperties properties)
      throws ConnectorException {
    super(properties);
    this.state.setEnabled(true);
  }

  @Override
  public void unsupportedElementMap(Hashtable map)
      throws ConnectorException {
    throw ExceptionFactory
        .create(new ErrorInfo(
        ErrorCategory.DATA_SOURCE, 0,
        "ElementMap is not available here.  Please use XmlStream, XmlStreamIndexed or XmlStreamAggregates"));
  }

  @Override
  public void finish() throws ConnectorException {
    if ((this.pathEnabled) && (this.state.isTracking())
        && (this.currentNode.getParent() != null))
      this.currentNode = this.currentNode.getParent();
    flush(true);
    this.currentNode.dispose();
    super.finish();
  }

  @Override
  public void startElement(String namespace, String name,
      String localName, boolean empty) {
    if (this.error != null)
      return;
    if ((this.pathEnabled) && (!this.state.isTracking())
        && (this.path.getDepth() == 0))
      this.currentNode = this.currentNode.enterChild("/", "");
    String parentPath = null;
    String mappedParentPath = null;
    if (this.trackPaths) {
      parentPath = this.path.toString();
      mappedParentPath = this.pathMap.containsKey(parentPath) ? this.pathMap.get(parentPath)
          : parentPath;
    }
    super.startElement(namespace, name, localName, empty);
    if (this.trackPaths)
      this.pathMap.put(parentPath + "/" + this.localName, mappedParentPath + "/"
          + name);
    if (!this.state.isTracking())
      return;
    try {
      if (this.path.getDepth() == this.state.getPath().length())
        this.currentNode = this.currentNode.enterChild(this.path.toString(),
            this.localName);
      else if ((!empty) || (StringUtil.isEmpty(this.namespace)))
        this.currentNode.addElement(this.path.toString(), this.localName);

      if (this.hasAttributes) {
        int count = this.attributes.size();
        for (int j = 0; j < count; j++)
          this.currentNode.addAttribute(this.attributes.getName(j),
              this.attributes.getValue(j));
      }
    } catch (Exception e) {
      this.error = e;
    }
  }

  @Override
  public void endElement(String namespace, String name,
      String localName, boolean empty) {
    if (this.error != null)
      return;
    try {
      if (this.state.isTracking()) {
        if ((this.text.length() > 0)
            && (this.path.getDepth() == this.state.getPath().length()))
          this.currentNode.addElement(
              this.path.toString(),
              name.indexOf(':') > 0 ? name.substring(name
                  .indexOf(':') + 1) : name);
        if ((!empty) || (StringUtil.isEmpty(this.namespace)))
          this.currentNode.finishElement(this.path.toString(),
              (this.nullifyValue) && (this.closed) ? null : this.text.toString());
        if (this.path.getDepth() == this.state.getPath().length())
          this.currentNode = this.currentNode.getParent();
      }
      super.endElement(namespace, name, localName, empty);
    } catch (Exception e) {
      this.error = e;
    }
  }

  @Override
  protected void onBegin() throws ConnectorException {
  }

  @Override
  protected void onElement(String namespace, String name,
      String localName, boolean empty)
      throws ConnectorException {
  }

  @Override
  protected void onText(String text) throws ConnectorException {
  }

  @Override
  protected void checkpoint() throws ConnectorException {
    flush(false);
  }

  protected void flush(boolean force) throws ConnectorException {
    if ((force)
        || ((this.currentNode.getParent() == null)
            && (this.currentNode.hasChildren()) && (this.currentNode
            .getChildren().size() >= this.flushThreshold))) {
      this.batchCount = 0;
      if (this.currentNode.hasChildren()) {
        Vector children = this.currentNode.getChildren();
        for (int i = 0; i < children.size(); i++)
          writeNode((ElementNode) children.get(i));
      }
      this.currentNode.reset();
    }
  }

  protected void writeNode(ElementNode node)
      throws ConnectorException {
    this.state.enter(node.getName());
    Hashtable modes = node.getModes();
    Hashtable repeatIndexes = new Hashtable<>();
    Hashtable repeatedValues = new Hashtable<>();

    writeAttributes(node.getName(), node.getValue());
    for (int i = 0; i < node.getFieldCount(); i++) {
      writeField(node.getField(i), modes, repeatIndexes,
          repeatedValues, 0);
    }
    Enumeration paths;
    if (repeatedValues.size() > 0) {
      paths = repeatedValues.keys();
      while (paths.hasMoreElements()) {
        String path = (String) paths.nextElement();
        writeValueElement(path,
            ((StringBuilder) repeatedValues.get(path)).toString());
      }
    }

    if (node.hasChildren()) {
      Vector children = node.getChildren();
      for (int j = 0; j < children.size(); j++)
        writeNode((ElementNode) children.get(j));
    }

    if (this.state.isBatchComplete())
      this.batchCount += 1;
    this.state.pop();
    super.checkpoint();
  }

  private void writeField(ElementField field,
      Hashtable<String, Integer> modes,
      Hashtable<String, Integer> repeatIndexes,
      Hashtable<String, StringBuilder> repeatedValues, int depth)
      throws ConnectorException {
    writeValue(field.getName(), field,
        modes, repeatIndexes, repeatedValues, depth);
  }

  protected void writeValue(String path, ElementField field,
      Hashtable<String, Integer> modes,
      Hashtable<String, Integer> repeatIndexes,
      Hashtable<String, StringBuilder> repeatedValues, int depth)
      throws ConnectorException {
    int mode = modes.containsKey(field.getName()) ? modes
        .get(field.getName()).intValue() : -1;
    if (mode == 0) {
      if ((this.state.isTracking())
          && (this.state.getPath().toString().length() == path.length()))
        writeProperty(path, field.getLocalName(),
            field.getText());
      else
        writeValueElement(path, field.getText());

      writeAttributes(path, field);
    } else if (mode == 1) {
      if (this.expandChildren) {
        writeAttributes(path, field);
        if (field.hasChildren()) {
          for (ElementField child : field.getChildren()) {
            writeValue(path + "/" + child.getLocalName(),
                child, modes, repeatIndexes,
                repeatedValues, depth);
          }
        }

      } else {
        this.rawElements.put(path, "");
        writeValueElement(path, field.getText());
      }
    } else if (mode == 2) {
      this.rawElements.put(path, "");

      if (!repeatedValues.containsKey(path))
        repeatedValues.put(path, new StringBuilder());

      StringBuilder values = repeatedValues
          .get(path);
      if ((this.joinWithNewline) && (values.length() > 0))
        values.append("\r\n");
      values.append(field.getText());

      if ((hasIndex()) && (depth < this.maxDepth)) {
        int index = 0;
        if (!repeatIndexes.containsKey(path)) {
          repeatIndexes.put(path, index);
        } else {
          index = repeatIndexes.get(path).intValue() + 1;
          repeatIndexes.put(path, index);
        }
        if ((this.indexLimit < 0) || (index < this.indexLimit)) {
          String indexedPath = path + "[" + index + "]";
          if (!field.hasChildren()) {
            writeValueElement(indexedPath, field.getValues()
                .get(0));
            writeAttributes(indexedPath, field);
          } else if (!this.expandChildren) {
            this.rawElements.put(indexedPath, "");
            writeValueElement(indexedPath, field.getText());
          } else {
            writeAttributes(indexedPath, field);
            for (ElementField child : field
                .getChildren())
              writeValue(indexedPath + "/" + child.getLocalName(),
                  child, modes, repeatIndexes,
                  repeatedValues, depth + 1);
          }
        }
      }
    }
  }

  protected void writeValueElement(String path, String value)
      throws ConnectorException {
    this.state.record(path, value);
  }

  protected void writeProperty(String path, String localName,
      String text) throws ConnectorException {
    this.state.recordProperty(path, localName, text);
  }

  protected void writeAttributes(String path, ElementField field)
      throws ConnectorException {
    if ((!this.hasAttributes) || (!field.hasAttributeNames()))
      return;
    int count = field.getAttributeNames().size();
    for (int j = 0; j < count; j++)
      writeValueElement(
          path + "@" + field.getAttributeNames().get(j),
          field.getAttributeValues().get(j));
  }

  private boolean hasIndex() {
    return this.indexLimit != 0;
  }
}
