/*
 * Filter of type 1 that holds a column index, a row offset and limit, a list of accepted values
 * and optional name-value properties. matches tests an input against the list, and isSameAs
 * compares two such filters field by field.
 */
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

  public void setColumnIndex(int index) {
    columnIndex = index;
  }

  public int getRowLimit() {
    return rowLimit;
  }

  public void setRowLimit(int limit) {
    rowLimit = limit;
  }

  public int getRowOffset() {
    return rowOffset;
  }

  public void setRowOffset(int offset) {
    rowOffset = offset;
  }

  public void addValue(String value) {
    if (values == null)
      values = new Vector();
    values.add(value);
  }

  public void addProperty(String name, String value) {
    if (properties == null)
      properties = new Hashtable();
    // Each property name also becomes an accepted value, even when its value is empty and so is
    // not stored.
    addValue(name);
    if ((value != null) && (value.length() > 0))
      MapUtil.put(properties, name, value);
  }

  public String getProperty(String name) {
    // Gives an empty string when no property was ever stored, otherwise whatever MapUtil.get
    // returns for the name.
    String value = "";
    if ((properties != null) && (MapUtil.size(properties) > 0))
      value = (String) MapUtil.get(properties, name);
    return value;
  }

  public boolean hasValues() {
    return (values != null) && (values.size() > 0);
  }

  // without listed values every input matches
  public boolean matches(String value) {
    // An empty input passes first when the base filter accepts empty values, whatever the list
    // holds.
    if ((acceptsEmpty()) && (StringUtil.isNullOrEmpty(value)))
      return true;
    if (hasValues())
      return values.indexOf(value) >= 0;
    return true;
  }

  @Override
  public boolean isSameAs(AbstractFilter other) {
    if (other.getType() != 1)
      return false;
    if (!super.isSameAs(other))
      return false;
    // Values compare as sets, so order and duplicates are ignored and a null list equals an empty
    // one; for example, [a,b,a] matches [b,a].
    Vector otherValues = ((ColumnFilter) other).values;
    return (rowOffset == ((ColumnFilter) other).rowOffset) && (rowLimit == ((ColumnFilter) other).rowLimit) && (columnIndex == ((ColumnFilter) other).columnIndex) && new HashSet(values == null ? new Vector() : values).equals(new HashSet(otherValues == null ? new Vector() : otherValues));
  }
}
