package ValleLin;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class ColumnFilter extends AbstractFilter {
  private int rowOffset = 0;
  private Vector values;
  private Hashtable properties;
  private int rowLimit = 0;
  private int columnIndex = -1;

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int c) {
    columnIndex = c;
  }

  public int getRowLimit() {
    return rowLimit;
  }

  public void setRowLimit(int i) {
    rowLimit = i;
  }

  public int getRowOffset() {
    return rowOffset;
  }

  public void setRowOffset(int i) {
    rowOffset = i;
  }

  public void addValue(String s) {
    if (values == null)
      values = new Vector();
    values.add(s);
  }

  public void addProperty(String k, String v) {
    if (properties == null)
      properties = new Hashtable();
    addValue(k);
    if ((v != null) && (v.length() > 0))
      MapUtil.put(properties, k, v);
  }

  public String getProperty(String k) {
    String s = "";
    if ((properties != null) && (MapUtil.size(properties) > 0))
      s = (String) MapUtil.get(properties, k);
    return s;
  }

  public boolean hasValues() {
    return (values != null) && (values.size() > 0);
  }

  // without listed values every input matches
  public boolean matches(String s) {
    if ((acceptsEmpty()) && (StringUtil.isNullOrEmpty(s)))
      return true;
    if (hasValues())
      return values.indexOf(s) >= 0;
    return true;
  }

  @Override
  public boolean isSameAs(AbstractFilter c) {
    if (c.getType() != 1)
      return false;
    if (!super.isSameAs(c))
      return false;
    Vector cv = ((ColumnFilter) c).values;
    Vector v2 = values;
    return (rowOffset == ((ColumnFilter) c).rowOffset) && (rowLimit == ((ColumnFilter) c).rowLimit) && (columnIndex == ((ColumnFilter) c).columnIndex) && new HashSet(v2 == null ? new Vector() : v2).equals(new HashSet(cv == null ? new Vector() : cv));
  }
}
