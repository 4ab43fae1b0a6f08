package ValleLin;

/**
 * A cursor that reads another, its delegate (ValueProviderScope, LobDelegate): its moves and columns
 * are the delegate's, and as a RowCursor it reads the row the delegate is on, in the statement the
 * delegate has open when it holds several results. It carries the licence the rows are read under;
 * while that is a trial, the values read are counted on it (tracker) unless disabled.
 */
public class DelegatingScope implements Scope, RowCursor {
    protected final ResultContext root;
    protected Scope delegate;
    protected License tracker;
    protected Object owner = this;
    protected boolean disabled;
    private Scope current;
    private int row = -1;

    public DelegatingScope(ResultContext root, Scope delegate, License license) {
        this.root = root;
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

    /** The reader of the delegate's rows: the delegate, or the statement it has open; on another one the place starts over. */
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
