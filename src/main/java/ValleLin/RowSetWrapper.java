package ValleLin;

/**
 * A RowCursor over a result that decorators changed (a DataCursor), so that the JDBC result set reads
 * it: it moves through the result and keeps its place, telling its listener of each row read.
 * Closing it closes the engine's cursor under the decorators (base).
 */
public class RowSetWrapper implements RowCursor {
    protected final DataCursor source;
    /** The engine's cursor under the decorators. */
    RowCursor base;
    private ResultListener listener;
    private int row = -1;

    public RowSetWrapper(DataCursor source) {
        this.source = source;
        this.base = source instanceof RowCursor ? (RowCursor) source : null;
    }

    @Override
    public boolean next() throws Exception {
        if (!this.source.next()) {
            return false;
        }
        this.row++;
        if (this.listener != null) {
            this.listener.rowRead(this.row);
        }
        return true;
    }

    @Override
    public boolean previous() throws Exception {
        return moveTo(this.row - 1);
    }

    /** Forward through next, row by row, so that a decorator such as TrialRowSet sees each row; back as the result can. */
    @Override
    public boolean moveTo(int target) throws Exception {
        if (target < this.row) {
            if (!this.source.move(target - this.row)) {
                return false;
            }
            this.row = target;
        }
        while (this.row < target) {
            if (!next()) {
                return false;
            }
        }
        return target >= 0;
    }

    @Override
    public int getRowIndex() {
        return this.row;
    }

    @Override
    public Column[] getColumns() throws Exception {
        return this.source.getColumns();
    }

    @Override
    public int getColumnCount() {
        return this.source.getColumnCount();
    }

    @Override
    public Object getValue(int column) throws Exception {
        return this.source.getValue(column);
    }

    @Override
    public Object getValueAt(int column, int sqlType) throws Exception {
        return this.source.getTypedValue(column, sqlType);
    }

    @Override
    public void reset() throws Exception {
        this.source.reset();
        this.row = -1;
    }

    @Override
    public int getRowCount() throws Exception {
        return this.source.getRowCount();
    }

    @Override
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() throws Exception {
        if (this.base != null) {
            this.base.close();
        }
    }
}
