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

  private boolean joinWithNewline = Boolean.valueOf(true);

  protected ElementNode currentNode = new ElementNode(true);

  private Hashtable<String, String> rawElements = new Hashtable<String, String>();

  private boolean nullifyValue = Boolean.valueOf(false);

  private Hashtable<String, String> pathMap = new Hashtable<String, String>();

  protected int batchCount = Integer.valueOf(0);

  public XmlStreamBase(ConnectionProperties paramConnectionProperties)
      throws ConnectorException {
    super(paramConnectionProperties);
    this.state.setEnabled(Boolean.valueOf(true));
  }

  @Override
  public void unsupportedElementMap(Hashtable paramHashtable)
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
    flush(Boolean.valueOf(true));
    this.currentNode.dispose();
    super.finish();
  }

  @Override
  public void startElement(String paramString1, String paramString2,
      String paramString3, boolean paramBoolean) {
    if (this.error != null)
      return;
    if ((this.pathEnabled) && (!this.state.isTracking())
        && (this.path.getDepth() == 0))
      this.currentNode = this.currentNode.enterChild("/", "");
    String str1 = null;
    String str2 = null;
    if (this.trackPaths) {
      str1 = this.path.toString();
      str2 = this.pathMap.containsKey(str1) ? (String) this.pathMap.get(str1)
          : str1;
    }
    super.startElement(paramString1, paramString2, paramString3, paramBoolean);
    if (this.trackPaths)
      this.pathMap.put(str1 + "/" + this.localName, str2 + "/"
          + paramString2);
    if (!this.state.isTracking())
      return;
    try {
      if (this.path.getDepth() == this.state.getPath().length())
        this.currentNode = this.currentNode.enterChild(this.path.toString(),
            this.localName);
      else if ((!paramBoolean) || (StringUtil.isEmpty(this.namespace)))
        this.currentNode.addElement(this.path.toString(), this.localName);

      if (this.hasAttributes) {
        int i = this.attributes.size();
        for (int j = 0; j < i; j++)
          this.currentNode.addAttribute(this.attributes.getName(j),
              this.attributes.getValue(j));
      }
    } catch (Exception localException) {
      this.error = localException;
    }
  }

  @Override
  public void endElement(String paramString1, String paramString2,
      String paramString3, boolean paramBoolean) {
    if (this.error != null)
      return;
    try {
      if (this.state.isTracking()) {
        if ((this.text.length() > 0)
            && (this.path.getDepth() == this.state.getPath().length()))
          this.currentNode.addElement(
              this.path.toString(),
              paramString2.indexOf(':') > 0 ? paramString2.substring(paramString2
                  .indexOf(':') + 1) : paramString2);
        if ((!paramBoolean) || (StringUtil.isEmpty(this.namespace)))
          this.currentNode.finishElement(this.path.toString(),
              (this.nullifyValue) && (this.closed) ? null : this.text.toString());
        if (this.path.getDepth() == this.state.getPath().length())
          this.currentNode = this.currentNode.getParent();
      }
      super.endElement(paramString1, paramString2, paramString3, paramBoolean);
    } catch (Exception localException) {
      this.error = localException;
    }
  }

  @Override
  protected void onBegin() throws ConnectorException {
  }

  @Override
  protected void onElement(String paramString1, String paramString2,
      String paramString3, boolean paramBoolean)
      throws ConnectorException {
  }

  @Override
  protected void onText(String paramString) throws ConnectorException {
  }

  @Override
  protected void checkpoint() throws ConnectorException {
    flush(Boolean.valueOf(false));
  }

  protected void flush(boolean paramBoolean) throws ConnectorException {
    if ((paramBoolean)
        || ((this.currentNode.getParent() == null)
            && (this.currentNode.hasChildren()) && (this.currentNode
            .getChildren().size() >= this.flushThreshold))) {
      this.batchCount = 0;
      if (this.currentNode.hasChildren()) {
        Vector v = this.currentNode.getChildren();
        for (int i = 0; i < v.size(); i++)
          writeNode((ElementNode) v.get(i));
      }
      this.currentNode.reset();
    }
  }

  protected void writeNode(ElementNode paramElementNode)
      throws ConnectorException {
    this.state.enter(paramElementNode.getName());
    Hashtable localHashtable1 = paramElementNode.getAttributes();
    Hashtable localHashtable2 = new Hashtable<>();
    Hashtable localHashtable3 = new Hashtable<>();

    writeAttributes(paramElementNode.getName(), paramElementNode.getValue());
    for (int i = 0; i < paramElementNode.getFieldCount(); i++) {
      writeField(paramElementNode.getField(i), localHashtable1, localHashtable2,
          localHashtable3, 0);
    }
    Enumeration localEnumeration;
    if (localHashtable3.size() > 0) {
      localEnumeration = localHashtable3.keys();
      while (localEnumeration.hasMoreElements()) {
        String localString = (String) localEnumeration.nextElement();
        writeValueElement(localString,
            ((StringBuilder) localHashtable3.get(localString)).toString());
      }
    }

    if (paramElementNode.hasChildren()) {
      Vector localVector = paramElementNode.getChildren();
      for (int j = 0; j < localVector.size(); j++)
        writeNode((ElementNode) localVector.get(j));
    }

    if (this.state.isBatchComplete())
      this.batchCount += 1;
    this.state.pop();
    super.checkpoint();
  }

  private void writeField(ElementField paramElementField,
      Hashtable<String, Integer> paramHashtable1,
      Hashtable<String, Integer> paramHashtable2,
      Hashtable<String, StringBuilder> paramHashtable3, int paramInt)
      throws ConnectorException {
    writeValue(paramElementField.getName(), paramElementField,
        paramHashtable1, paramHashtable2, paramHashtable3, paramInt);
  }

  protected void writeValue(String paramString, ElementField paramElementField,
      Hashtable<String, Integer> paramHashtable1,
      Hashtable<String, Integer> paramHashtable2,
      Hashtable<String, StringBuilder> paramHashtable3, int paramInt)
      throws ConnectorException {
    int i = paramHashtable1.containsKey(paramElementField.getName()) ? ((Integer) paramHashtable1
        .get(paramElementField.getName())).intValue() : -1;
    if (i == 0) {
      if ((this.state.isTracking())
          && (this.state.getPath().toString().length() == paramString.length()))
        writeProperty(paramString, paramElementField.getLocalName(),
            paramElementField.getText());
      else
        writeValueElement(paramString, paramElementField.getText());

      writeAttributes(paramString, paramElementField);
    } else if (i == 1) {
      if (this.expandChildren) {
        writeAttributes(paramString, paramElementField);
        if (paramElementField.hasChildren()) {
          for (ElementField localElementField : paramElementField.getChildren()) {
            writeValue(paramString + "/" + localElementField.getLocalName(),
                localElementField, paramHashtable1, paramHashtable2,
                paramHashtable3, paramInt);
          }
        }

      } else {
        this.rawElements.put(paramString, "");
        writeValueElement(paramString, paramElementField.getText());
      }
    } else if (i == 2) {
      this.rawElements.put(paramString, "");

      if (!paramHashtable3.containsKey(paramString))
        paramHashtable3.put(paramString, new StringBuilder());

      StringBuilder localStringBuilder = (StringBuilder) paramHashtable3
          .get(paramString);
      if ((this.joinWithNewline) && (localStringBuilder.length() > 0))
        localStringBuilder.append("\r\n");
      localStringBuilder.append(paramElementField.getText());

      if ((hasIndex()) && (paramInt < this.maxDepth)) {
        int j = 0;
        if (!paramHashtable2.containsKey(paramString)) {
          paramHashtable2.put(paramString, Integer.valueOf(j));
        } else {
          j = ((Integer) paramHashtable2.get(paramString)).intValue() + 1;
          paramHashtable2.put(paramString, Integer.valueOf(j));
        }
        if ((this.indexLimit < 0) || (j < this.indexLimit)) {
          String str = paramString + "[" + j + "]";
          if (!paramElementField.hasChildren()) {
            writeValueElement(str, (String) paramElementField.getValues()
                .get(0));
            writeAttributes(str, paramElementField);
          } else if (!this.expandChildren) {
            this.rawElements.put(str, "");
            writeValueElement(str, paramElementField.getText());
          } else {
            writeAttributes(str, paramElementField);
            for (ElementField localElementField : paramElementField
                .getChildren())
              writeValue(str + "/" + localElementField.getLocalName(),
                  localElementField, paramHashtable1, paramHashtable2,
                  paramHashtable3, paramInt + 1);
          }
        }
      }
    }
  }

  protected void writeValueElement(String paramString1, String paramString2)
      throws ConnectorException {
    this.state.record(paramString1, paramString2);
  }

  protected void writeProperty(String paramString1, String paramString2,
      String paramString3) throws ConnectorException {
    this.state.recordProperty(paramString1, paramString2, paramString3);
  }

  protected void writeAttributes(String paramString, ElementField paramElementField)
      throws ConnectorException {
    if ((!this.hasAttributes) || (!paramElementField.hasAttributeNames()))
      return;
    int i = paramElementField.getAttributeNames().size();
    for (int j = 0; j < i; j++)
      writeValueElement(
          paramString + "@" + (String) paramElementField.getAttributeNames().get(j),
          (String) paramElementField.getAttributeValues().get(j));
  }

  private boolean hasIndex() {
    return this.indexLimit != 0;
  }
}
