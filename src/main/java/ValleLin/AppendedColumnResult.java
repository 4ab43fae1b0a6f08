/*
 * Presents another cursor with one extra boolean column appended after its own columns, while row
 * movement, row counts and listener registration go straight to the wrapped cursor. The extra
 * column sits at the index equal to the wrapped cursor's column count. At that index it reports
 * not null and a value of false. The widened column array is built on first request and cached
 * until reset.
 */
package ValleLin;

import java.sql.Types;
import java.util.List;

// Wraps a result and appends a trailing "_cdatasync_deleted" column whose value is always false
public class AppendedColumnResult implements DataCursor {
    private DataCursor delegate;
    /**
     * Cached widened column array; null until getColumns first runs and again after reset.
     */
    private Column[] columns;

    public AppendedColumnResult(DataCursor delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean next() throws Exception {
        return this.delegate.next();
    }

    @Override
    public boolean hasRows() throws Exception {
        return this.delegate.hasRows();
    }

    @Override
    public boolean isNull(int index) throws Exception {
        // The appended index is never null; every other index is checked by the wrapped cursor.
        return index != this.delegate.getColumnCount() && this.delegate.isNull(index);
    }

    @Override
    public void reset() throws Exception {
        this.delegate.reset();
        // Dropping the cache makes the next getColumns re-read the wrapped cursor's columns
        // instead of returning a stale array.
        this.columns = null;
    }

    @Override
    public Column[] getColumns() throws Exception {
        if (this.columns == null) {
            Column[] existingCols = this.delegate.getColumns();
            int size = existingCols.length;
            Column[] newCols = new Column[size + 1];

            for(int i = 0; i < size; ++i) {
                newCols[i] = existingCols[i];
            }

            // The new column takes the ordinal equal to the old column count: with 3 wrapped
            // columns it is ordinal 3 in an array of length 4.
            newCols[size] = new TemplateEntry(size, "", "", "", "", "_cdatasync_deleted", "_cdatasync_deleted", Types.BOOLEAN, 0, 0, 0, 0, false, false, false, true, false, false, false, null, null, (List)null);
            this.columns = newCols;
        }

        return this.columns;
    }

    @Override
    public Object getValue(int index) throws Exception {
        // With 5 wrapped columns, index 5 is the appended column and indices 0 to 4 pass through.
        if (index == this.delegate.getColumnCount()) {
            return false;
        } else {
            return this.delegate.getValue(index);
        }
    }

    @Override
    public Object getTypedValue(int index, int type) throws Exception {
        if (index == this.delegate.getColumnCount()) {
            return false;
        } else {
            return this.delegate.getTypedValue(index, type);
        }
    }

    @Override
    public int getColumnCount() {
        return this.delegate.getColumnCount() + 1;
    }

    @Override
    public int getRowCount() throws Exception {
        return this.delegate.getRowCount();
    }

    @Override
    public void setListener(ResultListener listener) {
        this.delegate.setListener(listener);
    }
}
