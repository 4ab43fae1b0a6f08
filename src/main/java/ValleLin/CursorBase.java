package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A row source read by position, over rows held in a list or fetched by page: before the
 * first row at -1, it moves, counts its rows and reads the current row's values (fetchValue),
 * typed by the column accessors of AbstractCursor. Its columns are those of its table, bound
 * by the table's name (bindColumns).
 */
public abstract class CursorBase extends AbstractCursor implements RowReader, ResultStatement, ValueProvider {
    /** A bound column with its definition. */
    public static class BoundColumn {
        private final Column column;
        private final ItemDefinition definition;

        public BoundColumn(Column column, ItemDefinition definition) {
            this.column = column;
            this.definition = definition;
        }

        public Column getColumn() {
            return this.column;
        }

        public ItemDefinition getDefinition() {
            return this.definition;
        }
    }

    /** The 0-based current row, -1 before the first. */
    protected int currentIndex = -1;
    /** Whether the source moved past its last row. */
    protected boolean endReached;
    /** The table (or procedure) read. */
    protected Aggregate table;
    protected List<BoundColumn> boundColumns;
    private int fetchSize;

    protected CursorBase(ResultContext context, Statement statement) {
        super(context, null);
        this.table = statement == null ? null : statement.getFrom();
    }

    /** Binds the columns of the source's table, found by its name in lower case. */
    public void bindColumns(Hashtable<String, ItemMap> itemMaps) throws Exception {
        ItemMap map = this.table == null || this.table.getName() == null ? null : itemMaps.get(this.table.getName().toLowerCase());
        this.columns = map == null ? new Column[0] : map.getColumns();
        this.boundColumns = new ArrayList<BoundColumn>();
        for (Column c : this.columns) {
            this.boundColumns.add(new BoundColumn(c, new ItemDefinition(c.getColumnName(), null, this.table)));
        }
        buildValueAccessors();
    }

    public abstract int getRowCount();

    /** The value of a column in the current row. */
    protected abstract Object fetchValue(int column) throws Exception;

    /** Reads other rows (the kind the source holds) from the first. */
    void setResultSet(Object rows) throws Exception {
        setRowIndex(-1);
    }

    void setRowIndex(int index) {
        this.currentIndex = index;
        this.endReached = index >= getRowCount();
    }

    public Object saveState() {
        return Integer.valueOf(this.currentIndex);
    }

    /** Back to a saved row; a state of another kind starts over. */
    public void restoreState(Object state) {
        setRowIndex(state instanceof Integer ? (Integer) state : -1);
    }

    @Override
    public boolean moveNext() throws Exception {
        return moveTo(this.currentIndex + 1);
    }

    @Override
    public boolean hasCurrent() throws Exception {
        return !this.closed && this.currentIndex >= 0 && this.currentIndex < getRowCount();
    }

    @Override
    public boolean next() throws Exception {
        return moveNext();
    }

    @Override
    public boolean previous() throws Exception {
        return moveTo(this.currentIndex - 1);
    }

    @Override
    public boolean moveTo(int row) throws Exception {
        setRowIndex(Math.max(-1, Math.min(row, getRowCount())));
        return hasCurrent();
    }

    @Override
    public Object getObject(int column) throws Exception {
        if (!hasCurrent()) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The cursor is not on a row.");
        }
        return fetchValue(column);
    }

    /** The value typed as its column, converted when another type is asked; ignoretypeerrors makes a failed conversion null. */
    @Override
    public Object getObject(int column, int sqlType) throws Exception {
        Object value = this.valueAccessors == null ? getObject(column) : this.valueAccessors[column].getValue(null, this);
        if (value == null || sqlType == this.columns[column].getType()) {
            return value;
        }
        try {
            return DataAccessor.CONVERTER.convert(value, sqlType, 0, null);
        } catch (Exception e) {
            if (isTypeAllowed(sqlType)) {
                this.logger.log(3, LogCategory.DATA, e);
                return null;
            }
            throw e;
        }
    }

    // ---- values by name (ValueProvider)

    @Override
    public FieldInfo[] getFields() {
        return this.columns == null ? new FieldInfo[0] : java.util.Arrays.stream(this.columns).map(FieldInfo::of).toArray(FieldInfo[]::new);
    }

    /** The named column's value as the java.sql.Types type asked (0: its own). */
    @Override
    public Object getValue(String name, int sqlType) throws Exception {
        for (int i = 0; this.columns != null && i < this.columns.length; i++) {
            if (this.columns[i].getColumnName().equalsIgnoreCase(name)) {
                return getObject(i, sqlType == 0 ? this.columns[i].getType() : sqlType);
            }
        }
        throw ErrorFactory.create(ErrorCategory.USAGE, "Unknown column [{0}].", name);
    }

    @Override
    public Object getValue(int column) throws Exception {
        return getObject(column);
    }

    // ---- the position, as this source holds it

    @Override
    public int getTotalRows() {
        return getRowCount();
    }

    @Override
    public int getPosition() {
        return this.currentIndex;
    }

    @Override
    public boolean absolute(int position) throws Exception {
        return moveTo(position - 1);
    }

    @Override
    public int getFetchSize() {
        return this.fetchSize;
    }

    @Override
    public void setFetchSize(int size) {
        this.fetchSize = size;
    }

    @Override
    public int getRowNumber() throws Exception {
        return hasCurrent() ? this.currentIndex + 1 : 0;
    }

    @Override
    public boolean isFirst() throws Exception {
        return hasCurrent() && this.currentIndex == 0;
    }

    @Override
    public boolean isLast() throws Exception {
        return hasCurrent() && this.currentIndex == getRowCount() - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        return this.currentIndex < 0 && getRowCount() > 0;
    }
}
