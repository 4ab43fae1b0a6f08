package ValleLin;

/**
 * A RowCursor over a result that decorators changed (a DataCursor), for the JDBC result set: it keeps
 * its place; closing it closes the engine's cursor under the decorators (base).
 */
public class RowSetWrapper implements RowCursor {
    protected final DataCursor source;
    RowCursor base;
    private int row = -1;

    public RowSetWrapper(DataCursor source) {
        this.source = source;
    }

    @Override
    public boolean next() throws Exception {
        boolean on = this.source.next();
        this.row += on ? 1 : 0;
        return on;
    }

    @Override
    public boolean previous() throws Exception {
        return moveTo(this.row - 1);
    }

    /** Forward row by row through next, which a decorator such as TrialRowSet counts; back as the result can. */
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
        this.source.setListener(listener);
    }

    @Override
    public void close() throws Exception {
        this.base.close();
    }
}
