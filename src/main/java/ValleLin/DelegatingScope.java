package ValleLin;

/**
 * A cursor over another, its delegate: as a RowCursor it reads the delegate's row, in the statement the
 * delegate has open when it holds several results. Under a trial licence reads are counted on it (tracker).
 */
public class DelegatingScope implements Scope, RowCursor {
    protected Scope delegate;
    protected License tracker;
    protected Object owner = this;
    protected boolean disabled;
    private Scope current;
    private int row = -1;

    public DelegatingScope(ResultContext root, Scope delegate, License license) {
        this.delegate = delegate;
        this.tracker = license;
        this.disabled = license == null || !license.isTrial();
    }

    @Override
    public Column[] getColumns() throws Exception {
        return this.delegate.getColumns();
    }

    @Override
    public int getColumnCount() {
        return this.delegate.getColumnCount();
    }

    @Override
    public boolean moveNext() throws Exception {
        return this.delegate.moveNext();
    }

    @Override
    public boolean hasCurrent() throws Exception {
        return this.delegate.hasCurrent();
    }

    @Override
    public void close() throws Exception {
        this.delegate.close();
    }

    /** The delegate, or the statement it has open; on a new one the place starts over. */
    private RowReader reader() {
        Scope s = this.delegate instanceof RowReader || !(this.delegate instanceof BaseCursor) ? this.delegate : ((BaseCursor) this.delegate).statement;
        if (s != this.current) {
            this.current = s;
            this.row = -1;
        }
        return (RowReader) s;
    }

    @Override
    public boolean next() throws Exception {
        reader();
        if (this.delegate.moveNext() && this.delegate.hasCurrent()) {
            this.row++;
            return true;
        }
        return false;
    }

    @Override
    public boolean previous() throws Exception {
        return moveTo(getRowIndex() - 1);
    }

    @Override
    public boolean moveTo(int target) throws Exception {
        if (!reader().moveTo(target)) {
            return false;
        }
        this.row = target;
        return true;
    }

    @Override
    public int getRowIndex() {
        reader();
        return this.row;
    }

    @Override
    public Object getValue(int column) throws Exception {
        return getValueAt(column, getColumns()[column].getType());
    }

    @Override
    public Object getValueAt(int column, int sqlType) throws Exception {
        return reader().getObject(column, sqlType);
    }
}
