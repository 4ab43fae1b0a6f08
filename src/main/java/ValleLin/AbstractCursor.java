/*
 * Base for cursors that pass most position and fetch queries to the inherited inner cursor. Each
 * query is forwarded only when inner implements CursorControl or RowCounter; otherwise it returns
 * 0 or false. The class also holds the column metadata, one value accessor per column built by
 * buildValueAccessors, and a list of allowed type codes read from the context setting
 * "ignoretypeerrors". close clears these fields before the parent closes.
 */
package ValleLin;

import java.sql.Types;

public abstract class AbstractCursor extends BaseCursor implements CursorControl, RowCounter {

    protected boolean closed = false;
    protected ResultContext source;
    protected DriverLog logger;
    protected Column[] columns;
    protected ColumnAccessor[] valueAccessors;
    protected int[] allowedTypes;
    protected boolean hideCustomerData;

    protected AbstractCursor(ResultContext context, Scope parent) {
        super(parent);
        this.source = context;
        this.logger = context.getLogger();
        // Defaults to false when the context lacks the setting.
        this.hideCustomerData = source.getBoolean("HideCustomerDataInExceptions", false);
        // Parse errors from a non-numeric code are swallowed, so a bad setting never stops the
        // cursor from being built.
        try {
            setAllowedTypes(context.getString("ignoretypeerrors"));
        }
        catch (Exception consumed) {}
    }

    @Override
    public void close() throws Exception {
        this.closed = true;
        this.columns = null;
        this.valueAccessors = null;
        this.allowedTypes = null;
        super.close();
    }

    @Override
    public Column[] getColumns() throws Exception {
        return columns;
    }

    @Override
    public int getColumnCount() {
        if (columns != null) {
            return columns.length;
        }
        // Used before columns is set or after close has cleared it.
        return super.getColumnCount();
    }

    @Override
    public int getTotalRows() {
        if (inner instanceof RowCounter) {
            return ((RowCounter) inner).getTotalRows();
        }
        return 0;
    }

    @Override
    public int getPosition() throws Exception {
        // Unlike the other delegating methods this one has no type check, so it requires inner to
        // be an AbstractCursor; any other type throws ClassCastException.
        return ((AbstractCursor) inner).getPosition();
    }

    @Override
    public boolean absolute(int position) throws Exception {
        if (inner instanceof CursorControl) {
            return ((CursorControl) inner).absolute(position);
        }
        return false;
    }

    @Override
    public int getFetchSize() throws Exception {
        if (inner instanceof CursorControl) {
            return ((CursorControl) inner).getFetchSize();
        }
        return 0;
    }

    @Override
    public void setFetchSize(int size) throws Exception {
        if (inner instanceof CursorControl) {
            ((CursorControl) inner).setFetchSize(size);
        }
    }

    @Override
    public int getRowNumber() throws Exception {
        if (inner instanceof CursorControl) {
            return ((CursorControl) inner).getRowNumber();
        }
        return 0;
    }

    @Override
    public boolean isFirst() throws Exception {
        if (inner instanceof CursorControl) {
            return ((CursorControl) inner).isFirst();
        }
        return false;
    }

    @Override
    public boolean isLast() throws Exception {
        if (inner instanceof CursorControl) {
            return ((CursorControl) inner).isLast();
        }
        return false;
    }

    @Override
    public boolean isBeforeFirst() {
        if (inner instanceof CursorControl) {
            return ((CursorControl) inner).isBeforeFirst();
        }
        return false;
    }

    /**
     * A null or empty value leaves the list null, which allows no types. A "*" token gives an
     * empty array, which allows every type. Otherwise each comma-separated token is parsed as an
     * int code, so "4,12" becomes [4, 12].
     */
    public void setAllowedTypes(String value) {
        this.allowedTypes = null;
        if (!StringUtil.isEmpty(value)) {
            String[] tokens = StringUtil.split(value, ',');
            this.allowedTypes = new int[tokens.length];
            for (int n = 0; n < tokens.length; ++n) {
                String code = tokens[n];
                // "*" allows every type, stored as an empty list
                if (code.equals("*")) {
                    this.allowedTypes = new int[0];
                    return;
                }
                this.allowedTypes[n] = Integer.parseInt(code);
            }
        }
    }

    /**
     * Reads the three states set by setAllowedTypes: a null list returns false, an empty list
     * returns true, and otherwise the type must be in the list.
     */
    protected boolean isTypeAllowed(int type) {
        if (this.allowedTypes == null) {
            return false;
        }
        if (this.allowedTypes.length == 0) {
            return true;
        }
        for (int allowed : this.allowedTypes) {
            if (allowed == type) {
                return true;
            }
        }
        return false;
    }

    protected void buildValueAccessors() throws Exception {
        // Requires columns to be set. Accessors are stored at the same index as their column.
        int size = columns.length;
        valueAccessors = new ColumnAccessor[size];
        for (int n = 0; n < size; ++n) {
            Column col = columns[n];
            // DATE, TIME and TIMESTAMP columns get their accessors from LobAccessorFactory, and
            // every other SQL type goes through ValueAccessorFactory.
            switch (col.getType()) {
                case Types.DATE: {
                    valueAccessors[n] = LobAccessorFactory.create(source, col);
                    break;
                }
                case Types.TIME: {
                    valueAccessors[n] = LobAccessorFactory.create(source, col);
                    break;
                }
                case Types.TIMESTAMP: {
                    valueAccessors[n] = LobAccessorFactory.create(source, col);
                    break;
                }
                default: {
                    valueAccessors[n] = ValueAccessorFactory.create(source, col);
                    break;
                }
            }
        }
    }
}
