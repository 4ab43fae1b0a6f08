package ValleLin;

import java.util.Hashtable;

public class ResultCursor extends CursorBase {
  private RowSource rowSource;

  public ResultCursor(ResultContext context, Statement statement,
      RowSource rowSource) {
    super(context, statement);
    this.rowSource = rowSource;
  }

  @Override
  public void bindColumns(Hashtable<String, ItemMap> itemMaps)
      throws Exception {
    super.bindColumns(itemMaps);
  }

  @Override
  public int getRowCount() {
    if (this.rowSource != null)
      return this.rowSource.getCount();
    return 0;
  }

  @Override
  protected Object fetchValue(int column) throws Exception {
    if (this.rowSource != null)
      return this.rowSource.getRow(this.currentIndex, column);
    return null;
  }

  @Override
  void setResultSet(Object rows) throws Exception {
    if ((this.rowSource != null) && (!this.closed))
      this.rowSource.close();
    this.rowSource = ((RowSource) rows);

    setRowIndex(-1);
  }
}
