package ValleLin;

public final class ColumnList extends ItemList<ValueFormatter> {
  public static ColumnList instance = new ColumnList();

  public ColumnList() {
  }

  public ColumnList(int size) {
    super(size);
  }

  public void resize(int newSize) {
    int current = size();
    if (current == newSize)
      return;
    if (current < newSize) {
      for (int j = current; j < newSize; j++)
        add(null);
    } else
      for (int j = current; j > newSize; j--)
        remove(j - 1);
  }

  @Override
  public Object clone() {
    ColumnList copy = new ColumnList(size());
    for (ValueFormatter formatter : this) {
      copy.add(formatter == null ? null : (ValueFormatter) formatter
          .clone());
    }
    return copy;
  }
}
