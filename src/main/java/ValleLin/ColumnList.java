package ValleLin;

public final class ColumnList extends ItemList<ValueFormatter> {
  public static ColumnList instance = new ColumnList();

  public ColumnList() {
  }

  public ColumnList(int paramInt) {
    super(paramInt);
  }

  public void resize(int paramInt) {
    int i = size();
    if (i == paramInt)
      return;
    if (i < paramInt) {
      for (int j = i; j < paramInt; j++)
        add(null);
    } else
      for (int j = i; j > paramInt; j--)
        remove(j - 1);
  }

  @Override
  public Object clone() {
    ColumnList localColumnList = new ColumnList(size());
    for (ValueFormatter localValueFormatter : this) {
      localColumnList.add(localValueFormatter == null ? null : (ValueFormatter) localValueFormatter
          .clone());
    }
    return localColumnList;
  }
}
