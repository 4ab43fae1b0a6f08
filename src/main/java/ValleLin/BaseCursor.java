package ValleLin;

/**
 * The base of the engine's cursors: a cursor reads the rows of another (its parent, kept as
 * inner) or of the statement it has open. Columns, moving and closing go to that source.
 */
public abstract class BaseCursor implements Scope {
    /** The parent cursor, null when there is none. */
    protected Scope inner;
    /** The row source read now: the parent, or a statement the cursor opened. */
    protected Scope statement;

    protected BaseCursor(Scope parent) {
        this.inner = parent;
        this.statement = parent;
    }

    @Override
    public Column[] getColumns() throws Exception {
        return this.statement == null ? null : this.statement.getColumns();
    }

    @Override
    public int getColumnCount() {
        return this.statement == null ? 0 : this.statement.getColumnCount();
    }

    @Override
    public boolean moveNext() throws Exception {
        return this.statement != null && this.statement.moveNext();
    }

    @Override
    public boolean hasCurrent() throws Exception {
        return this.statement != null && this.statement.hasCurrent();
    }

    /** Moves over n rows; false when the rows end first. */
    public boolean skip(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            if (!moveNext()) {
                return false;
            }
        }
        return true;
    }

    /** Closes the parent and the statement read. */
    @Override
    public void close() throws Exception {
        Scope parent = this.inner;
        Scope current = this.statement;
        this.inner = null;
        this.statement = null;
        if (parent != null) {
            parent.close();
        }
        if (current != null && current != parent) {
            current.close();
        }
    }
}
