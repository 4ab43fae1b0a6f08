package ValleLin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

/**
 * A read-only, scrollable JDBC result set over a RowCursor. A max-rows cap hides the rows past
 * it. The position is kept here (0-based, -1 before the first row); the cursor is moved to it
 * when a row is read.
 */
public class BiResultSet implements ResultSet {
    private final BiStatement statement;
    private final RowCursor cursor;
    private final Column[] columns;
    private final int maxRows;
    private int position = -1;
    private boolean afterLast;
    private boolean wasNull;
    private boolean closed;
    private int fetchSize;
    private int fetchDirection = FETCH_FORWARD;

    public BiResultSet(BiStatement statement, RowCursor cursor, int maxRows) throws SQLException {
        this.statement = statement;
        this.cursor = cursor;
        this.maxRows = maxRows;
        try {
            Column[] c = cursor.getColumns();
            this.columns = c == null ? new Column[0] : c;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** The SQLException for an engine or cursor error, with the same message and vendor code. */
    static SQLException wrap(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        return new SQLException(e.getMessage(), null, e instanceof ConnectorException ? ((ConnectorException) e).getCode() : 0, e);
    }

    Column[] getColumns() {
        return this.columns;
    }

    RowCursor getCursor() {
        return this.cursor;
    }

    /** Ends this result set and gives its cursor, open, to go on to its next result. */
    RowCursor detach() {
        this.closed = true;
        return this.cursor;
    }

    private void checkOpen() throws SQLException {
        if (this.closed) {
            throw new SQLException("The result set is closed.");
        }
    }

    private static SQLFeatureNotSupportedException readOnly() {
        return new SQLFeatureNotSupportedException("The result set is read-only.");
    }

    private static SQLFeatureNotSupportedException notSupported(String what) {
        return new SQLFeatureNotSupportedException("The driver does not support " + what + ".");
    }

    // ---- moving

    /** Moves to a 0-based row; -1 is before the first row, a row past the end or the cap is after the last. */
    private boolean go(int target) throws SQLException {
        checkOpen();
        if (target < 0) {
            this.position = -1;
            this.afterLast = false;
            return false;
        }
        if (!exists(target)) {
            this.position = -1;
            this.afterLast = true;
            return false;
        }
        this.position = target;
        this.afterLast = false;
        return true;
    }

    /** Moves the cursor to a 0-based row within the cap; false when there is none. */
    private boolean exists(int row) throws SQLException {
        if (this.maxRows > 0 && row >= this.maxRows) {
            return false;
        }
        try {
            return this.cursor.getRowIndex() == row - 1 ? this.cursor.next() : this.cursor.moveTo(row);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /** The 0-based index of the last row (within the cap), -1 when there are no rows. */
    private int lastIndex() throws SQLException {
        int n = this.afterLast || this.position < 0 ? -1 : this.position;
        while (exists(n + 1)) {
            n++;
        }
        return n;
    }

    /** Puts the cursor back on the current row after a look elsewhere. */
    private void restore() throws SQLException {
        if (this.position >= 0 && !this.afterLast) {
            exists(this.position);
        }
    }

    @Override public boolean next() throws SQLException { checkOpen(); return !this.afterLast && go(this.position + 1); }
    @Override public boolean previous() throws SQLException { checkOpen(); return go(this.afterLast ? lastIndex() : this.position - 1); }
    @Override public boolean first() throws SQLException { return go(0); }
    @Override public void beforeFirst() throws SQLException { go(-1); }
    @Override public boolean last() throws SQLException { checkOpen(); return go(lastIndex()); }
    @Override public void afterLast() throws SQLException { checkOpen(); this.position = -1; this.afterLast = true; }
    @Override public int getRow() throws SQLException { checkOpen(); return this.afterLast || this.position < 0 ? 0 : this.position + 1; }
    @Override public boolean isFirst() throws SQLException { checkOpen(); return !this.afterLast && this.position == 0; }

    @Override
    public boolean absolute(int row) throws SQLException {
        checkOpen();
        if (row > 0) {
            return go(row - 1);
        }
        return row == 0 ? go(-1) : go(Math.max(lastIndex() + 1 + row, -1));
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        checkOpen();
        int from = this.afterLast ? lastIndex() + 1 : this.position;
        return go(Math.max(from + rows, -1));
    }

    @Override
    public boolean isLast() throws SQLException {
        checkOpen();
        if (this.afterLast || this.position < 0) {
            return false;
        }
        boolean more = exists(this.position + 1);
        restore();
        return !more;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        checkOpen();
        if (this.afterLast || this.position >= 0) {
            return false;
        }
        return exists(0);
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        checkOpen();
        return this.afterLast && exists(0);
    }

    // ---- reading

    private Object value(int column) throws SQLException {
        checkOpen();
        if (column < 1 || column > this.columns.length) {
            throw new SQLException("The column index [" + column + "] is out of range.");
        }
        if (this.position < 0 || this.afterLast) {
            throw new SQLException("The result set is not on a row.");
        }
        try {
            Object v = this.cursor.getValue(column - 1);
            this.wasNull = v == null;
            return v;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private <T> T get(int column, Class<T> type) throws SQLException {
        return convert(value(column), type);
    }

    /** The first row's values (a procedure's outputs), null when there is no row; the position stays. */
    Object[] firstRow() throws SQLException {
        checkOpen();
        if (!exists(0)) {
            restore();
            return null;
        }
        Object[] row = new Object[this.columns.length];
        try {
            for (int i = 0; i < row.length; i++) {
                row[i] = this.cursor.getValue(i);
            }
        } catch (Exception e) {
            throw wrap(e);
        }
        restore();
        return row;
    }

    /**
     * Converts a value as the cursor holds it (Number, String, Boolean, java.util.Date and the
     * java.sql and java.time types) to the type a getter asks for. Null stays null.
     */
    static <T> T convert(Object v, Class<T> type) throws SQLException {
        if (v == null || type == Object.class || type.isInstance(v)) {
            return type.cast(v);
        }
        Object r = null;
        try {
            if (type == String.class) {
                r = v instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) v)
                    : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
            } else if (type == Boolean.class) {
                if (v instanceof Number) {
                    r = ((Number) v).doubleValue() != 0;
                } else if (v instanceof String && StringUtil.toBoolean((String) v, true) == StringUtil.toBoolean((String) v, false)) {
                    r = StringUtil.toBoolean((String) v, false);
                }
            } else if (Number.class.isAssignableFrom(type)) {
                Number n = v instanceof Number ? (Number) v : v instanceof Boolean ? Integer.valueOf((Boolean) v ? 1 : 0)
                    : v instanceof String ? new BigDecimal(((String) v).trim()) : null;
                if (n == null) {
                    r = null;
                } else if (type == Integer.class) {
                    r = n.intValue();
                } else if (type == Long.class) {
                    r = n.longValue();
                } else if (type == Double.class) {
                    r = n.doubleValue();
                } else if (type == Float.class) {
                    r = n.floatValue();
                } else if (type == Short.class) {
                    r = n.shortValue();
                } else if (type == Byte.class) {
                    r = n.byteValue();
                } else if (type == BigDecimal.class) {
                    r = n instanceof BigDecimal ? n : n instanceof BigInteger ? new BigDecimal((BigInteger) n)
                        : n instanceof Double || n instanceof Float ? new BigDecimal(n.toString()) : BigDecimal.valueOf(n.longValue());
                }
            } else if (type == byte[].class) {
                r = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8) : null;
            } else if (type == LocalTime.class || type == Time.class) {
                LocalTime t = v instanceof LocalTime ? (LocalTime) v : v instanceof Time ? ((Time) v).toLocalTime()
                    : v instanceof String && ((String) v).trim().length() <= 18 && ((String) v).indexOf('-') < 0
                    ? LocalTime.parse(((String) v).trim()) : convert(v, LocalDateTime.class).toLocalTime();
                r = type == Time.class ? Time.valueOf(t) : t;
            } else if (type == LocalDate.class || type == Date.class) {
                LocalDate d = v instanceof LocalDate ? (LocalDate) v : v instanceof Date ? ((Date) v).toLocalDate()
                    : convert(v, LocalDateTime.class).toLocalDate();
                r = type == Date.class ? Date.valueOf(d) : d;
            } else if (type == LocalDateTime.class) {
                r = convert(v, Timestamp.class).toLocalDateTime();
            } else if (type == Timestamp.class) {
                if (v instanceof java.util.Date) {
                    r = new Timestamp(((java.util.Date) v).getTime());
                } else if (v instanceof LocalDateTime) {
                    r = Timestamp.valueOf((LocalDateTime) v);
                } else if (v instanceof LocalDate) {
                    r = Timestamp.valueOf(((LocalDate) v).atStartOfDay());
                } else if (v instanceof Instant) {
                    r = Timestamp.from((Instant) v);
                } else if (v instanceof OffsetDateTime) {
                    r = Timestamp.from(((OffsetDateTime) v).toInstant());
                } else if (v instanceof ZonedDateTime) {
                    r = Timestamp.from(((ZonedDateTime) v).toInstant());
                } else if (v instanceof Number) {
                    r = new Timestamp(((Number) v).longValue());
                } else if (v instanceof String) {
                    String s = ((String) v).trim();
                    if (s.length() == 10) {
                        r = Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
                    } else if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:?\\d\\d$")) {
                        r = Timestamp.from(OffsetDateTime.parse(s).toInstant());
                    } else {
                        r = Timestamp.valueOf(s.replace('T', ' '));
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new SQLException("Cannot convert [" + v + "] to " + type.getSimpleName() + ".", "22018", e);
        }
        if (r == null) {
            throw new SQLException("Cannot convert [" + v + "] to " + type.getSimpleName() + ".", "22018");
        }
        return type.cast(r);
    }

    @Override public boolean wasNull() throws SQLException { checkOpen(); return this.wasNull; }
    @Override public Object getObject(int i) throws SQLException { return value(i); }
    @Override public <T> T getObject(int i, Class<T> type) throws SQLException { return get(i, type); }
    @Override public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return value(i); }
    @Override public String getString(int i) throws SQLException { return get(i, String.class); }
    @Override public String getNString(int i) throws SQLException { return get(i, String.class); }
    @Override public boolean getBoolean(int i) throws SQLException { Boolean v = get(i, Boolean.class); return v != null && v; }
    @Override public byte getByte(int i) throws SQLException { Byte v = get(i, Byte.class); return v == null ? 0 : v; }
    @Override public short getShort(int i) throws SQLException { Short v = get(i, Short.class); return v == null ? 0 : v; }
    @Override public int getInt(int i) throws SQLException { Integer v = get(i, Integer.class); return v == null ? 0 : v; }
    @Override public long getLong(int i) throws SQLException { Long v = get(i, Long.class); return v == null ? 0 : v; }
    @Override public float getFloat(int i) throws SQLException { Float v = get(i, Float.class); return v == null ? 0 : v; }
    @Override public double getDouble(int i) throws SQLException { Double v = get(i, Double.class); return v == null ? 0 : v; }
    @Override public BigDecimal getBigDecimal(int i) throws SQLException { return get(i, BigDecimal.class); }

    @Deprecated
    @Override
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
        BigDecimal v = get(i, BigDecimal.class);
        return v == null ? null : v.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override public byte[] getBytes(int i) throws SQLException { return get(i, byte[].class); }
    @Override public Date getDate(int i) throws SQLException { return get(i, Date.class); }
    @Override public Time getTime(int i) throws SQLException { return get(i, Time.class); }
    @Override public Timestamp getTimestamp(int i) throws SQLException { return get(i, Timestamp.class); }
    @Override public Date getDate(int i, Calendar cal) throws SQLException { return getDate(i); }
    @Override public Time getTime(int i, Calendar cal) throws SQLException { return getTime(i); }
    @Override public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return getTimestamp(i); }

    @Override
    public InputStream getAsciiStream(int i) throws SQLException {
        String s = getString(i);
        return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public InputStream getBinaryStream(int i) throws SQLException {
        byte[] b = getBytes(i);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    @Override
    public Reader getCharacterStream(int i) throws SQLException {
        String s = getString(i);
        return s == null ? null : new StringReader(s);
    }

    @Override public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
    @Deprecated @Override public InputStream getUnicodeStream(int i) throws SQLException { throw notSupported("getUnicodeStream"); }
    @Override public Ref getRef(int i) throws SQLException { throw notSupported("Ref"); }
    @Override public Blob getBlob(int i) throws SQLException { throw notSupported("Blob"); }
    @Override public Clob getClob(int i) throws SQLException { throw notSupported("Clob"); }
    @Override public NClob getNClob(int i) throws SQLException { throw notSupported("NClob"); }
    @Override public Array getArray(int i) throws SQLException { throw notSupported("Array"); }
    @Override public RowId getRowId(int i) throws SQLException { throw notSupported("RowId"); }
    @Override public SQLXML getSQLXML(int i) throws SQLException { throw notSupported("SQLXML"); }
    @Override public URL getURL(int i) throws SQLException { throw notSupported("URL"); }

    @Override
    public int findColumn(String label) throws SQLException {
        checkOpen();
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].getColumnLabel() != null && this.columns[i].getColumnLabel().equalsIgnoreCase(label)) {
                return i + 1;
            }
        }
        throw new SQLException("Unknown column [" + label + "].");
    }

    @Override public Object getObject(String l) throws SQLException { return getObject(findColumn(l)); }
    @Override public <T> T getObject(String l, Class<T> type) throws SQLException { return getObject(findColumn(l), type); }
    @Override public Object getObject(String l, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(l), map); }
    @Override public String getString(String l) throws SQLException { return getString(findColumn(l)); }
    @Override public String getNString(String l) throws SQLException { return getNString(findColumn(l)); }
    @Override public boolean getBoolean(String l) throws SQLException { return getBoolean(findColumn(l)); }
    @Override public byte getByte(String l) throws SQLException { return getByte(findColumn(l)); }
    @Override public short getShort(String l) throws SQLException { return getShort(findColumn(l)); }
    @Override public int getInt(String l) throws SQLException { return getInt(findColumn(l)); }
    @Override public long getLong(String l) throws SQLException { return getLong(findColumn(l)); }
    @Override public float getFloat(String l) throws SQLException { return getFloat(findColumn(l)); }
    @Override public double getDouble(String l) throws SQLException { return getDouble(findColumn(l)); }
    @Override public BigDecimal getBigDecimal(String l) throws SQLException { return getBigDecimal(findColumn(l)); }
    @Deprecated @Override public BigDecimal getBigDecimal(String l, int scale) throws SQLException { return getBigDecimal(findColumn(l), scale); }
    @Override public byte[] getBytes(String l) throws SQLException { return getBytes(findColumn(l)); }
    @Override public Date getDate(String l) throws SQLException { return getDate(findColumn(l)); }
    @Override public Time getTime(String l) throws SQLException { return getTime(findColumn(l)); }
    @Override public Timestamp getTimestamp(String l) throws SQLException { return getTimestamp(findColumn(l)); }
    @Override public Date getDate(String l, Calendar cal) throws SQLException { return getDate(findColumn(l), cal); }
    @Override public Time getTime(String l, Calendar cal) throws SQLException { return getTime(findColumn(l), cal); }
    @Override public Timestamp getTimestamp(String l, Calendar cal) throws SQLException { return getTimestamp(findColumn(l), cal); }
    @Override public InputStream getAsciiStream(String l) throws SQLException { return getAsciiStream(findColumn(l)); }
    @Override public InputStream getBinaryStream(String l) throws SQLException { return getBinaryStream(findColumn(l)); }
    @Override public Reader getCharacterStream(String l) throws SQLException { return getCharacterStream(findColumn(l)); }
    @Override public Reader getNCharacterStream(String l) throws SQLException { return getNCharacterStream(findColumn(l)); }
    @Deprecated @Override public InputStream getUnicodeStream(String l) throws SQLException { return getUnicodeStream(findColumn(l)); }
    @Override public Ref getRef(String l) throws SQLException { return getRef(findColumn(l)); }
    @Override public Blob getBlob(String l) throws SQLException { return getBlob(findColumn(l)); }
    @Override public Clob getClob(String l) throws SQLException { return getClob(findColumn(l)); }
    @Override public NClob getNClob(String l) throws SQLException { return getNClob(findColumn(l)); }
    @Override public Array getArray(String l) throws SQLException { return getArray(findColumn(l)); }
    @Override public RowId getRowId(String l) throws SQLException { return getRowId(findColumn(l)); }
    @Override public SQLXML getSQLXML(String l) throws SQLException { return getSQLXML(findColumn(l)); }
    @Override public URL getURL(String l) throws SQLException { return getURL(findColumn(l)); }

    // ---- the result set itself

    @Override
    public void close() throws SQLException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            this.cursor.close();
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            if (this.statement != null) {
                this.statement.resultSetClosed(this);
            }
        }
    }

    @Override public boolean isClosed() { return this.closed; }
    @Override public ResultSetMetaData getMetaData() throws SQLException { checkOpen(); return new BiResultSetMetaData(this.columns); }
    @Override public Statement getStatement() throws SQLException { checkOpen(); return this.statement; }
    @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    @Override public void clearWarnings() throws SQLException { checkOpen(); }
    @Override public String getCursorName() throws SQLException { throw notSupported("named cursors"); }
    @Override public int getType() throws SQLException { checkOpen(); return TYPE_SCROLL_INSENSITIVE; }
    @Override public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
    @Override public int getHoldability() throws SQLException { checkOpen(); return HOLD_CURSORS_OVER_COMMIT; }
    @Override public int getFetchDirection() throws SQLException { checkOpen(); return this.fetchDirection; }
    @Override public int getFetchSize() throws SQLException { checkOpen(); return this.fetchSize; }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        if (direction != FETCH_FORWARD && direction != FETCH_REVERSE && direction != FETCH_UNKNOWN) {
            throw new SQLException("Unknown fetch direction [" + direction + "].");
        }
        this.fetchDirection = direction;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        if (rows < 0) {
            throw new SQLException("The fetch size is negative.");
        }
        this.fetchSize = rows;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for [" + iface.getName() + "].");
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

    // ---- updates: the result set is read-only

    @Override public boolean rowUpdated() throws SQLException { checkOpen(); return false; }
    @Override public boolean rowInserted() throws SQLException { checkOpen(); return false; }
    @Override public boolean rowDeleted() throws SQLException { checkOpen(); return false; }
    @Override public void insertRow() throws SQLException { throw readOnly(); }
    @Override public void updateRow() throws SQLException { throw readOnly(); }
    @Override public void deleteRow() throws SQLException { throw readOnly(); }
    @Override public void refreshRow() throws SQLException { throw readOnly(); }
    @Override public void cancelRowUpdates() throws SQLException { throw readOnly(); }
    @Override public void moveToInsertRow() throws SQLException { throw readOnly(); }
    @Override public void moveToCurrentRow() throws SQLException { throw readOnly(); }
    @Override public void updateNull(int i) throws SQLException { throw readOnly(); }
    @Override public void updateBoolean(int i, boolean x) throws SQLException { throw readOnly(); }
    @Override public void updateByte(int i, byte x) throws SQLException { throw readOnly(); }
    @Override public void updateShort(int i, short x) throws SQLException { throw readOnly(); }
    @Override public void updateInt(int i, int x) throws SQLException { throw readOnly(); }
    @Override public void updateLong(int i, long x) throws SQLException { throw readOnly(); }
    @Override public void updateFloat(int i, float x) throws SQLException { throw readOnly(); }
    @Override public void updateDouble(int i, double x) throws SQLException { throw readOnly(); }
    @Override public void updateBigDecimal(int i, BigDecimal x) throws SQLException { throw readOnly(); }
    @Override public void updateString(int i, String x) throws SQLException { throw readOnly(); }
    @Override public void updateNString(int i, String x) throws SQLException { throw readOnly(); }
    @Override public void updateBytes(int i, byte[] x) throws SQLException { throw readOnly(); }
    @Override public void updateDate(int i, Date x) throws SQLException { throw readOnly(); }
    @Override public void updateTime(int i, Time x) throws SQLException { throw readOnly(); }
    @Override public void updateTimestamp(int i, Timestamp x) throws SQLException { throw readOnly(); }
    @Override public void updateObject(int i, Object x) throws SQLException { throw readOnly(); }
    @Override public void updateObject(int i, Object x, int scale) throws SQLException { throw readOnly(); }
    @Override public void updateAsciiStream(int i, InputStream x) throws SQLException { throw readOnly(); }
    @Override public void updateAsciiStream(int i, InputStream x, int length) throws SQLException { throw readOnly(); }
    @Override public void updateAsciiStream(int i, InputStream x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateBinaryStream(int i, InputStream x) throws SQLException { throw readOnly(); }
    @Override public void updateBinaryStream(int i, InputStream x, int length) throws SQLException { throw readOnly(); }
    @Override public void updateBinaryStream(int i, InputStream x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateCharacterStream(int i, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateCharacterStream(int i, Reader x, int length) throws SQLException { throw readOnly(); }
    @Override public void updateCharacterStream(int i, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateNCharacterStream(int i, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateNCharacterStream(int i, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateRef(int i, Ref x) throws SQLException { throw readOnly(); }
    @Override public void updateBlob(int i, Blob x) throws SQLException { throw readOnly(); }
    @Override public void updateBlob(int i, InputStream x) throws SQLException { throw readOnly(); }
    @Override public void updateBlob(int i, InputStream x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateClob(int i, Clob x) throws SQLException { throw readOnly(); }
    @Override public void updateClob(int i, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateClob(int i, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateNClob(int i, NClob x) throws SQLException { throw readOnly(); }
    @Override public void updateNClob(int i, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateNClob(int i, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateArray(int i, Array x) throws SQLException { throw readOnly(); }
    @Override public void updateRowId(int i, RowId x) throws SQLException { throw readOnly(); }
    @Override public void updateSQLXML(int i, SQLXML x) throws SQLException { throw readOnly(); }
    @Override public void updateNull(String l) throws SQLException { throw readOnly(); }
    @Override public void updateBoolean(String l, boolean x) throws SQLException { throw readOnly(); }
    @Override public void updateByte(String l, byte x) throws SQLException { throw readOnly(); }
    @Override public void updateShort(String l, short x) throws SQLException { throw readOnly(); }
    @Override public void updateInt(String l, int x) throws SQLException { throw readOnly(); }
    @Override public void updateLong(String l, long x) throws SQLException { throw readOnly(); }
    @Override public void updateFloat(String l, float x) throws SQLException { throw readOnly(); }
    @Override public void updateDouble(String l, double x) throws SQLException { throw readOnly(); }
    @Override public void updateBigDecimal(String l, BigDecimal x) throws SQLException { throw readOnly(); }
    @Override public void updateString(String l, String x) throws SQLException { throw readOnly(); }
    @Override public void updateNString(String l, String x) throws SQLException { throw readOnly(); }
    @Override public void updateBytes(String l, byte[] x) throws SQLException { throw readOnly(); }
    @Override public void updateDate(String l, Date x) throws SQLException { throw readOnly(); }
    @Override public void updateTime(String l, Time x) throws SQLException { throw readOnly(); }
    @Override public void updateTimestamp(String l, Timestamp x) throws SQLException { throw readOnly(); }
    @Override public void updateObject(String l, Object x) throws SQLException { throw readOnly(); }
    @Override public void updateObject(String l, Object x, int scale) throws SQLException { throw readOnly(); }
    @Override public void updateAsciiStream(String l, InputStream x) throws SQLException { throw readOnly(); }
    @Override public void updateAsciiStream(String l, InputStream x, int length) throws SQLException { throw readOnly(); }
    @Override public void updateAsciiStream(String l, InputStream x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateBinaryStream(String l, InputStream x) throws SQLException { throw readOnly(); }
    @Override public void updateBinaryStream(String l, InputStream x, int length) throws SQLException { throw readOnly(); }
    @Override public void updateBinaryStream(String l, InputStream x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateCharacterStream(String l, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateCharacterStream(String l, Reader x, int length) throws SQLException { throw readOnly(); }
    @Override public void updateCharacterStream(String l, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateNCharacterStream(String l, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateNCharacterStream(String l, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateRef(String l, Ref x) throws SQLException { throw readOnly(); }
    @Override public void updateBlob(String l, Blob x) throws SQLException { throw readOnly(); }
    @Override public void updateBlob(String l, InputStream x) throws SQLException { throw readOnly(); }
    @Override public void updateBlob(String l, InputStream x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateClob(String l, Clob x) throws SQLException { throw readOnly(); }
    @Override public void updateClob(String l, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateClob(String l, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateNClob(String l, NClob x) throws SQLException { throw readOnly(); }
    @Override public void updateNClob(String l, Reader x) throws SQLException { throw readOnly(); }
    @Override public void updateNClob(String l, Reader x, long length) throws SQLException { throw readOnly(); }
    @Override public void updateArray(String l, Array x) throws SQLException { throw readOnly(); }
    @Override public void updateRowId(String l, RowId x) throws SQLException { throw readOnly(); }
    @Override public void updateSQLXML(String l, SQLXML x) throws SQLException { throw readOnly(); }
}
