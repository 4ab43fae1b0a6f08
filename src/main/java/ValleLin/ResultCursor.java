package ValleLin;

import java.util.Hashtable;

public class ResultCursor extends CursorBase {
  private RowSource rowSource;

  public ResultCursor(ResultContext paramResultContext, Statement paramStatement,
      RowSource paramRowSource) {
    super(paramResultContext, paramStatement);
    this.rowSource = paramRowSource;
  }

  @Override
  public void bindParameters(Hashtable<String, ItemMap> paramHashtable)
      throws Exception {
    super.bindParameters(paramHashtable);
  }

  @Override
  public int getRowCount() {
    if (this.rowSource != null)
      return this.rowSource.getCount();
    return 0;
  }

  @Override
  protected Object fetchRow(int paramInt) throws Exception {
    if (this.rowSource != null)
      return this.rowSource.getRow(this.currentIndex, paramInt);
    return null;
  }

  @Override
  void setResultSet(Object paramObject) throws Exception {
    if ((this.rowSource != null) && (!this.closed))
      this.rowSource.close();
    this.rowSource = ((RowSource) paramObject);

    setRowIndex(-1);
  }
}
