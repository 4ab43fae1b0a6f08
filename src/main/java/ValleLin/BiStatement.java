package ValleLin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's Statement, PreparedStatement and CallableStatement: runs SQL through the
 * connection's OperationExecutor with the parameters bound so far. A procedure's output values
 * are the columns of the first row it gives.
 */
public class BiStatement implements CallableStatement {
    private final Connector connection;
    private final String sql;
    private final ColumnList parameters = new ColumnList();
    private final List<Object> batch = new ArrayList<Object>();
    private final Map<Object, Integer> outTypes = new HashMap<Object, Integer>();
    private BiResultSet resultSet;
    private int updateCount = -1;
    private RowCursor generatedKeys;
    private Object[] outputs;
    private Column[] outputColumns;
    private boolean wasNull;
    private boolean closed;
    private boolean closeOnCompletion;
    private boolean poolable;
    private int maxRows;
    private int maxFieldSize;
    private int fetchSize;
    private int fetchDirection = ResultSet.FETCH_FORWARD;
    private int queryTimeout;

    /** A statement of the connection; sql is the prepared statement's text, null for a plain one. */
    public BiStatement(Connector connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    private void checkOpen() throws SQLException {
        if (this.closed) {
            throw new SQLException("The statement is closed.");
        }
        this.connection.checkOpen();
    }

    private static SQLFeatureNotSupportedException notSupported(String what) {
        return new SQLFeatureNotSupportedException("The driver does not support " + what + ".");
    }

    private static SQLFeatureNotSupportedException byName() {
        return notSupported("setting parameters by name");
    }

    // ---- running

    /** Runs a statement; afterwards the result set or the update count is the current result. */
    private void run(String text, List<?> params) throws SQLException {
        checkOpen();
        clearResult();
        if (text == null) {
            throw new SQLException("The statement has no SQL text.");
        }
        ExecutionResult result;
        try {
            result = this.connection.getExecutor().execute(text, values(params));
        } catch (Exception e) {
            throw BiResultSet.wrap(e);
        }
        if (result.getCursor() != null) {
            this.resultSet = new BiResultSet(this, result.getCursor(), this.maxRows);
            if (!this.outTypes.isEmpty()) {
                readOutputs(false);
            }
        } else {
            this.updateCount = result.getUpdateCount();
            this.generatedKeys = result.getGeneratedKeys();
        }
    }

    /** The values of bound parameters (a ColumnList of ValueFormatters), as the executor takes them. */
    private static List<Object> values(List<?> params) {
        List<Object> values = new ArrayList<Object>();
        for (Object p : params) {
            values.add(p instanceof ValueFormatter ? ((ValueFormatter) p).getValue() : p);
        }
        return values;
    }

    private void clearResult() throws SQLException {
        BiResultSet rs = this.resultSet;
        this.resultSet = null;
        this.updateCount = -1;
        this.generatedKeys = null;
        this.outputs = null;
        this.outputColumns = null;
        if (rs != null) {
            rs.close();
        }
    }

    /** Called by a result set of this statement when it closes. */
    void resultSetClosed(BiResultSet rs) throws SQLException {
        if (rs == this.resultSet && this.closeOnCompletion) {
            close();
        }
    }

    private ResultSet query(String text, List<?> params) throws SQLException {
        run(text, params);
        if (this.resultSet == null) {
            throw new SQLException("The statement gave no rows.");
        }
        return this.resultSet;
    }

    private int update(String text, List<?> params) throws SQLException {
        run(text, params);
        if (this.resultSet != null) {
            throw new SQLException("The statement gave rows.");
        }
        return Math.max(this.updateCount, 0);
    }

    @Override public boolean execute(String text) throws SQLException { run(text, new ArrayList<Object>()); return this.resultSet != null; }
    @Override public boolean execute(String text, int autoGeneratedKeys) throws SQLException { return execute(text); }
    @Override public boolean execute(String text, int[] columnIndexes) throws SQLException { return execute(text); }
    @Override public boolean execute(String text, String[] columnNames) throws SQLException { return execute(text); }
    @Override public ResultSet executeQuery(String text) throws SQLException { return query(text, new ArrayList<Object>()); }
    @Override public int executeUpdate(String text) throws SQLException { return update(text, new ArrayList<Object>()); }
    @Override public int executeUpdate(String text, int autoGeneratedKeys) throws SQLException { return executeUpdate(text); }
    @Override public int executeUpdate(String text, int[] columnIndexes) throws SQLException { return executeUpdate(text); }
    @Override public int executeUpdate(String text, String[] columnNames) throws SQLException { return executeUpdate(text); }
    @Override public long executeLargeUpdate(String text) throws SQLException { return executeUpdate(text); }
    @Override public long executeLargeUpdate(String text, int autoGeneratedKeys) throws SQLException { return executeUpdate(text); }
    @Override public long executeLargeUpdate(String text, int[] columnIndexes) throws SQLException { return executeUpdate(text); }
    @Override public long executeLargeUpdate(String text, String[] columnNames) throws SQLException { return executeUpdate(text); }
    @Override public boolean execute() throws SQLException { run(this.sql, this.parameters); return this.resultSet != null; }
    @Override public ResultSet executeQuery() throws SQLException { return query(this.sql, this.parameters); }
    @Override public int executeUpdate() throws SQLException { return update(this.sql, this.parameters); }
    @Override public long executeLargeUpdate() throws SQLException { return executeUpdate(); }

    @Override public ResultSet getResultSet() throws SQLException { checkOpen(); return this.resultSet; }
    @Override public int getUpdateCount() throws SQLException { checkOpen(); return this.resultSet != null ? -1 : this.updateCount; }
    @Override public long getLargeUpdateCount() throws SQLException { return getUpdateCount(); }
    @Override public boolean getMoreResults() throws SQLException { return getMoreResults(CLOSE_CURRENT_RESULT); }

    /** The next result of a statement that gave several (a Cursor); else this ends the one result. */
    @Override
    public boolean getMoreResults(int current) throws SQLException {
        checkOpen();
        if (this.resultSet != null && this.resultSet.getCursor() instanceof Cursor) {
            try {
                if (((Cursor) this.resultSet.getCursor()).nextResultSet()) {
                    this.resultSet = new BiResultSet(this, this.resultSet.detach(), this.maxRows);
                    return true;
                }
            } catch (Exception e) {
                throw BiResultSet.wrap(e);
            }
        }
        if (current == KEEP_CURRENT_RESULT) {
            this.resultSet = null;
        }
        clearResult();
        return false;
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        checkOpen();
        return new BiResultSet(this, this.generatedKeys == null ? new EmptyCursor() : this.generatedKeys, 0);
    }

    @Override public void addBatch(String text) throws SQLException { checkOpen(); this.batch.add(text); }
    @Override public void addBatch() throws SQLException { checkOpen(); this.batch.add(new ArrayList<Object>(this.parameters)); }
    @Override public void clearBatch() throws SQLException { checkOpen(); this.batch.clear(); }
    @Override public long[] executeLargeBatch() throws SQLException { return Arrays.stream(executeBatch()).asLongStream().toArray(); }

    /** Runs each statement of the batch: SQL text added by addBatch(String), parameter sets by addBatch(). */
    @Override
    @SuppressWarnings("unchecked")
    public int[] executeBatch() throws SQLException {
        checkOpen();
        List<Object> items = new ArrayList<Object>(this.batch);
        this.batch.clear();
        int[] counts = new int[items.size()];
        for (int i = 0; i < counts.length; i++) {
            Object item = items.get(i);
            try {
                if (item instanceof String) {
                    counts[i] = update((String) item, new ArrayList<Object>());
                } else {
                    counts[i] = update(this.sql, (List<Object>) item);
                }
            } catch (SQLException e) {
                throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), Arrays.copyOf(counts, i), e);
            }
        }
        clearResult();
        return counts;
    }

    // ---- the statement itself

    @Override
    public void close() throws SQLException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        clearResult();
    }

    @Override public boolean isClosed() { return this.closed || this.connection.isClosed(); }
    @Override public Connection getConnection() throws SQLException { checkOpen(); return this.connection; }
    @Override public int getMaxRows() throws SQLException { checkOpen(); return this.maxRows; }
    @Override public long getLargeMaxRows() throws SQLException { return getMaxRows(); }
    @Override public void setLargeMaxRows(long max) throws SQLException { setMaxRows((int) Math.min(max, Integer.MAX_VALUE)); }
    @Override public int getMaxFieldSize() throws SQLException { checkOpen(); return this.maxFieldSize; }
    @Override public int getQueryTimeout() throws SQLException { checkOpen(); return this.queryTimeout; }
    @Override public int getFetchSize() throws SQLException { checkOpen(); return this.fetchSize; }
    @Override public int getFetchDirection() throws SQLException { checkOpen(); return this.fetchDirection; }
    @Override public void setEscapeProcessing(boolean enable) throws SQLException { checkOpen(); }
    @Override public void setCursorName(String name) throws SQLException { throw notSupported("named cursors"); }
    @Override public void cancel() throws SQLException { throw notSupported("cancelling a statement"); }
    @Override public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    @Override public void clearWarnings() throws SQLException { checkOpen(); }
    @Override public int getResultSetConcurrency() throws SQLException { checkOpen(); return ResultSet.CONCUR_READ_ONLY; }
    @Override public int getResultSetType() throws SQLException { checkOpen(); return ResultSet.TYPE_SCROLL_INSENSITIVE; }
    @Override public int getResultSetHoldability() throws SQLException { checkOpen(); return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    @Override public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }
    @Override public boolean isPoolable() throws SQLException { checkOpen(); return this.poolable; }
    @Override public void closeOnCompletion() throws SQLException { checkOpen(); this.closeOnCompletion = true; }
    @Override public boolean isCloseOnCompletion() throws SQLException { checkOpen(); return this.closeOnCompletion; }

    /** Caps the rows of the result sets to come; 0 is no cap. */
    @Override
    public void setMaxRows(int max) throws SQLException {
        checkOpen();
        if (max < 0) {
            throw new SQLException("The max rows is negative.");
        }
        this.maxRows = max;
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        checkOpen();
        if (max < 0) {
            throw new SQLException("The max field size is negative.");
        }
        this.maxFieldSize = max;
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        checkOpen();
        if (seconds < 0) {
            throw new SQLException("The query timeout is negative.");
        }
        this.queryTimeout = seconds;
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
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE && direction != ResultSet.FETCH_UNKNOWN) {
            throw new SQLException("Unknown fetch direction [" + direction + "].");
        }
        this.fetchDirection = direction;
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        return this.resultSet == null || this.resultSet.isClosed() ? null : this.resultSet.getMetaData();
    }

    @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw notSupported("parameter metadata"); }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for [" + iface.getName() + "].");
    }

    @Override public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

    // ---- parameters

    /** Binds a value to a 1-based parameter. */
    private void set(int index, Object value) throws SQLException {
        checkOpen();
        if (index < 1) {
            throw new SQLException("The parameter index [" + index + "] is out of range.");
        }
        if (this.parameters.size() < index) {
            this.parameters.resize(index);
        }
        this.parameters.set(index - 1, new ValueFormatter(null, java.sql.Types.JAVA_OBJECT, value));
    }

    /** Reads a stream's bytes; length -1 reads all. */
    private static byte[] read(InputStream in, long length) throws SQLException {
        try {
            return in == null ? null : length < 0 ? in.readAllBytes() : in.readNBytes((int) length);
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** Reads a reader's characters; length -1 reads all. */
    private static String read(Reader in, long length) throws SQLException {
        if (in == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        try {
            int n;
            while ((length < 0 || sb.length() < length)
                    && (n = in.read(buf, 0, length < 0 ? buf.length : (int) Math.min(buf.length, length - sb.length()))) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return sb.toString();
    }

    private static String ascii(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.US_ASCII);
    }

    @Override public void clearParameters() throws SQLException { checkOpen(); this.parameters.clear(); }
    @Override public void setNull(int i, int sqlType) throws SQLException { set(i, null); }
    @Override public void setNull(int i, int sqlType, String typeName) throws SQLException { set(i, null); }
    @Override public void setBoolean(int i, boolean x) throws SQLException { set(i, x); }
    @Override public void setByte(int i, byte x) throws SQLException { set(i, x); }
    @Override public void setShort(int i, short x) throws SQLException { set(i, x); }
    @Override public void setInt(int i, int x) throws SQLException { set(i, x); }
    @Override public void setLong(int i, long x) throws SQLException { set(i, x); }
    @Override public void setFloat(int i, float x) throws SQLException { set(i, x); }
    @Override public void setDouble(int i, double x) throws SQLException { set(i, x); }
    @Override public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, x); }
    @Override public void setString(int i, String x) throws SQLException { set(i, x); }
    @Override public void setNString(int i, String x) throws SQLException { set(i, x); }
    @Override public void setBytes(int i, byte[] x) throws SQLException { set(i, x); }
    @Override public void setDate(int i, Date x) throws SQLException { set(i, x); }
    @Override public void setTime(int i, Time x) throws SQLException { set(i, x); }
    @Override public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, x); }
    @Override public void setDate(int i, Date x, Calendar cal) throws SQLException { set(i, x); }
    @Override public void setTime(int i, Time x, Calendar cal) throws SQLException { set(i, x); }
    @Override public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { set(i, x); }
    @Override public void setObject(int i, Object x) throws SQLException { set(i, x); }
    @Override public void setObject(int i, Object x, int targetSqlType) throws SQLException { set(i, x); }

    @Override
    public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException {
        set(i, x instanceof BigDecimal ? ((BigDecimal) x).setScale(scale, RoundingMode.HALF_UP) : x);
    }

    @Override public void setURL(int i, URL x) throws SQLException { set(i, x == null ? null : x.toString()); }
    @Override public void setAsciiStream(int i, InputStream x) throws SQLException { set(i, ascii(read(x, -1))); }
    @Override public void setAsciiStream(int i, InputStream x, int length) throws SQLException { set(i, ascii(read(x, length))); }
    @Override public void setAsciiStream(int i, InputStream x, long length) throws SQLException { set(i, ascii(read(x, length))); }
    @Override public void setBinaryStream(int i, InputStream x) throws SQLException { set(i, read(x, -1)); }
    @Override public void setBinaryStream(int i, InputStream x, int length) throws SQLException { set(i, read(x, length)); }
    @Override public void setBinaryStream(int i, InputStream x, long length) throws SQLException { set(i, read(x, length)); }
    @Override public void setCharacterStream(int i, Reader x) throws SQLException { set(i, read(x, -1)); }
    @Override public void setCharacterStream(int i, Reader x, int length) throws SQLException { set(i, read(x, length)); }
    @Override public void setCharacterStream(int i, Reader x, long length) throws SQLException { set(i, read(x, length)); }
    @Override public void setNCharacterStream(int i, Reader x) throws SQLException { set(i, read(x, -1)); }
    @Override public void setNCharacterStream(int i, Reader x, long length) throws SQLException { set(i, read(x, length)); }
    @Deprecated @Override public void setUnicodeStream(int i, InputStream x, int n) throws SQLException { throw notSupported("setUnicodeStream"); }
    @Override public void setRef(int i, Ref x) throws SQLException { throw notSupported("Ref"); }
    @Override public void setBlob(int i, Blob x) throws SQLException { throw notSupported("Blob"); }
    @Override public void setBlob(int i, InputStream x) throws SQLException { throw notSupported("Blob"); }
    @Override public void setBlob(int i, InputStream x, long length) throws SQLException { throw notSupported("Blob"); }
    @Override public void setClob(int i, Clob x) throws SQLException { throw notSupported("Clob"); }
    @Override public void setClob(int i, Reader x) throws SQLException { throw notSupported("Clob"); }
    @Override public void setClob(int i, Reader x, long length) throws SQLException { throw notSupported("Clob"); }
    @Override public void setNClob(int i, NClob x) throws SQLException { throw notSupported("NClob"); }
    @Override public void setNClob(int i, Reader x) throws SQLException { throw notSupported("NClob"); }
    @Override public void setNClob(int i, Reader x, long length) throws SQLException { throw notSupported("NClob"); }
    @Override public void setArray(int i, Array x) throws SQLException { throw notSupported("Array"); }
    @Override public void setRowId(int i, RowId x) throws SQLException { throw notSupported("RowId"); }
    @Override public void setSQLXML(int i, SQLXML x) throws SQLException { throw notSupported("SQLXML"); }

    // ---- output values: the columns of the first row the statement gave

    /** Takes the first row's values; required, a missing row is an error. */
    private boolean readOutputs(boolean required) throws SQLException {
        checkOpen();
        if (this.outputs == null && this.resultSet != null && !this.resultSet.isClosed()) {
            this.outputs = this.resultSet.firstRow();
            this.outputColumns = this.resultSet.getColumns();
        }
        if (this.outputs == null && required) {
            throw new SQLException("The statement gave no output values.");
        }
        return this.outputs != null;
    }

    private Object output(int index) throws SQLException {
        readOutputs(true);
        if (index < 1 || index > this.outputs.length) {
            throw new SQLException("The output parameter index [" + index + "] is out of range.");
        }
        Object v = this.outputs[index - 1];
        this.wasNull = v == null;
        return v;
    }

    private Object output(String name) throws SQLException {
        readOutputs(true);
        for (int i = 0; i < this.outputColumns.length; i++) {
            if (this.outputColumns[i].getColumnLabel() != null && this.outputColumns[i].getColumnLabel().equalsIgnoreCase(name)) {
                return output(i + 1);
            }
        }
        throw new SQLException("Unknown output parameter [" + name + "].");
    }

    private <T> T out(int index, Class<T> type) throws SQLException {
        return BiResultSet.convert(output(index), type);
    }

    private <T> T out(String name, Class<T> type) throws SQLException {
        return BiResultSet.convert(output(name), type);
    }

    private static <T extends Number> T zero(T v, T zero) {
        return v == null ? zero : v;
    }

    @Override public void registerOutParameter(int i, int sqlType) throws SQLException { checkOpen(); this.outTypes.put(i, sqlType); }
    @Override public void registerOutParameter(int i, int sqlType, int scale) throws SQLException { registerOutParameter(i, sqlType); }
    @Override public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException { registerOutParameter(i, sqlType); }
    @Override public void registerOutParameter(String name, int sqlType) throws SQLException { checkOpen(); this.outTypes.put(name, sqlType); }
    @Override public void registerOutParameter(String name, int sqlType, int scale) throws SQLException { registerOutParameter(name, sqlType); }
    @Override public void registerOutParameter(String name, int sqlType, String type) throws SQLException { registerOutParameter(name, sqlType); }
    @Override public boolean wasNull() throws SQLException { checkOpen(); return this.wasNull; }

    @Override public Object getObject(int i) throws SQLException { return output(i); }
    @Override public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { return output(i); }
    @Override public <T> T getObject(int i, Class<T> type) throws SQLException { return out(i, type); }
    @Override public String getString(int i) throws SQLException { return out(i, String.class); }
    @Override public String getNString(int i) throws SQLException { return out(i, String.class); }
    @Override public boolean getBoolean(int i) throws SQLException { Boolean v = out(i, Boolean.class); return v != null && v; }
    @Override public byte getByte(int i) throws SQLException { return zero(out(i, Byte.class), (byte) 0); }
    @Override public short getShort(int i) throws SQLException { return zero(out(i, Short.class), (short) 0); }
    @Override public int getInt(int i) throws SQLException { return zero(out(i, Integer.class), 0); }
    @Override public long getLong(int i) throws SQLException { return zero(out(i, Long.class), 0L); }
    @Override public float getFloat(int i) throws SQLException { return zero(out(i, Float.class), 0f); }
    @Override public double getDouble(int i) throws SQLException { return zero(out(i, Double.class), 0d); }
    @Override public BigDecimal getBigDecimal(int i) throws SQLException { return out(i, BigDecimal.class); }

    @Deprecated
    @Override
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
        BigDecimal v = out(i, BigDecimal.class);
        return v == null ? null : v.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override public byte[] getBytes(int i) throws SQLException { return out(i, byte[].class); }
    @Override public Date getDate(int i) throws SQLException { return out(i, Date.class); }
    @Override public Time getTime(int i) throws SQLException { return out(i, Time.class); }
    @Override public Timestamp getTimestamp(int i) throws SQLException { return out(i, Timestamp.class); }
    @Override public Date getDate(int i, Calendar cal) throws SQLException { return getDate(i); }
    @Override public Time getTime(int i, Calendar cal) throws SQLException { return getTime(i); }
    @Override public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return getTimestamp(i); }

    @Override
    public Reader getCharacterStream(int i) throws SQLException {
        String s = getString(i);
        return s == null ? null : new java.io.StringReader(s);
    }

    @Override public Reader getNCharacterStream(int i) throws SQLException { return getCharacterStream(i); }
    @Override public Ref getRef(int i) throws SQLException { throw notSupported("Ref"); }
    @Override public Blob getBlob(int i) throws SQLException { throw notSupported("Blob"); }
    @Override public Clob getClob(int i) throws SQLException { throw notSupported("Clob"); }
    @Override public NClob getNClob(int i) throws SQLException { throw notSupported("NClob"); }
    @Override public Array getArray(int i) throws SQLException { throw notSupported("Array"); }
    @Override public RowId getRowId(int i) throws SQLException { throw notSupported("RowId"); }
    @Override public SQLXML getSQLXML(int i) throws SQLException { throw notSupported("SQLXML"); }
    @Override public URL getURL(int i) throws SQLException { throw notSupported("URL"); }

    @Override public Object getObject(String n) throws SQLException { return output(n); }
    @Override public Object getObject(String n, Map<String, Class<?>> map) throws SQLException { return output(n); }
    @Override public <T> T getObject(String n, Class<T> type) throws SQLException { return out(n, type); }
    @Override public String getString(String n) throws SQLException { return out(n, String.class); }
    @Override public String getNString(String n) throws SQLException { return out(n, String.class); }
    @Override public boolean getBoolean(String n) throws SQLException { Boolean v = out(n, Boolean.class); return v != null && v; }
    @Override public byte getByte(String n) throws SQLException { return zero(out(n, Byte.class), (byte) 0); }
    @Override public short getShort(String n) throws SQLException { return zero(out(n, Short.class), (short) 0); }
    @Override public int getInt(String n) throws SQLException { return zero(out(n, Integer.class), 0); }
    @Override public long getLong(String n) throws SQLException { return zero(out(n, Long.class), 0L); }
    @Override public float getFloat(String n) throws SQLException { return zero(out(n, Float.class), 0f); }
    @Override public double getDouble(String n) throws SQLException { return zero(out(n, Double.class), 0d); }
    @Override public BigDecimal getBigDecimal(String n) throws SQLException { return out(n, BigDecimal.class); }
    @Override public byte[] getBytes(String n) throws SQLException { return out(n, byte[].class); }
    @Override public Date getDate(String n) throws SQLException { return out(n, Date.class); }
    @Override public Time getTime(String n) throws SQLException { return out(n, Time.class); }
    @Override public Timestamp getTimestamp(String n) throws SQLException { return out(n, Timestamp.class); }
    @Override public Date getDate(String n, Calendar cal) throws SQLException { return getDate(n); }
    @Override public Time getTime(String n, Calendar cal) throws SQLException { return getTime(n); }
    @Override public Timestamp getTimestamp(String n, Calendar cal) throws SQLException { return getTimestamp(n); }

    @Override
    public Reader getCharacterStream(String n) throws SQLException {
        String s = getString(n);
        return s == null ? null : new java.io.StringReader(s);
    }

    @Override public Reader getNCharacterStream(String n) throws SQLException { return getCharacterStream(n); }
    @Override public Ref getRef(String n) throws SQLException { throw notSupported("Ref"); }
    @Override public Blob getBlob(String n) throws SQLException { throw notSupported("Blob"); }
    @Override public Clob getClob(String n) throws SQLException { throw notSupported("Clob"); }
    @Override public NClob getNClob(String n) throws SQLException { throw notSupported("NClob"); }
    @Override public Array getArray(String n) throws SQLException { throw notSupported("Array"); }
    @Override public RowId getRowId(String n) throws SQLException { throw notSupported("RowId"); }
    @Override public SQLXML getSQLXML(String n) throws SQLException { throw notSupported("SQLXML"); }
    @Override public URL getURL(String n) throws SQLException { throw notSupported("URL"); }

    // ---- parameters by name: not supported

    @Override public void setNull(String n, int sqlType) throws SQLException { throw byName(); }
    @Override public void setNull(String n, int sqlType, String typeName) throws SQLException { throw byName(); }
    @Override public void setBoolean(String n, boolean x) throws SQLException { throw byName(); }
    @Override public void setByte(String n, byte x) throws SQLException { throw byName(); }
    @Override public void setShort(String n, short x) throws SQLException { throw byName(); }
    @Override public void setInt(String n, int x) throws SQLException { throw byName(); }
    @Override public void setLong(String n, long x) throws SQLException { throw byName(); }
    @Override public void setFloat(String n, float x) throws SQLException { throw byName(); }
    @Override public void setDouble(String n, double x) throws SQLException { throw byName(); }
    @Override public void setBigDecimal(String n, BigDecimal x) throws SQLException { throw byName(); }
    @Override public void setString(String n, String x) throws SQLException { throw byName(); }
    @Override public void setNString(String n, String x) throws SQLException { throw byName(); }
    @Override public void setBytes(String n, byte[] x) throws SQLException { throw byName(); }
    @Override public void setDate(String n, Date x) throws SQLException { throw byName(); }
    @Override public void setTime(String n, Time x) throws SQLException { throw byName(); }
    @Override public void setTimestamp(String n, Timestamp x) throws SQLException { throw byName(); }
    @Override public void setDate(String n, Date x, Calendar cal) throws SQLException { throw byName(); }
    @Override public void setTime(String n, Time x, Calendar cal) throws SQLException { throw byName(); }
    @Override public void setTimestamp(String n, Timestamp x, Calendar cal) throws SQLException { throw byName(); }
    @Override public void setObject(String n, Object x) throws SQLException { throw byName(); }
    @Override public void setObject(String n, Object x, int targetSqlType) throws SQLException { throw byName(); }
    @Override public void setObject(String n, Object x, int targetSqlType, int scale) throws SQLException { throw byName(); }
    @Override public void setURL(String n, URL x) throws SQLException { throw byName(); }
    @Override public void setAsciiStream(String n, InputStream x) throws SQLException { throw byName(); }
    @Override public void setAsciiStream(String n, InputStream x, int length) throws SQLException { throw byName(); }
    @Override public void setAsciiStream(String n, InputStream x, long length) throws SQLException { throw byName(); }
    @Override public void setBinaryStream(String n, InputStream x) throws SQLException { throw byName(); }
    @Override public void setBinaryStream(String n, InputStream x, int length) throws SQLException { throw byName(); }
    @Override public void setBinaryStream(String n, InputStream x, long length) throws SQLException { throw byName(); }
    @Override public void setCharacterStream(String n, Reader x) throws SQLException { throw byName(); }
    @Override public void setCharacterStream(String n, Reader x, int length) throws SQLException { throw byName(); }
    @Override public void setCharacterStream(String n, Reader x, long length) throws SQLException { throw byName(); }
    @Override public void setNCharacterStream(String n, Reader x) throws SQLException { throw byName(); }
    @Override public void setNCharacterStream(String n, Reader x, long length) throws SQLException { throw byName(); }
    @Override public void setBlob(String n, Blob x) throws SQLException { throw byName(); }
    @Override public void setBlob(String n, InputStream x) throws SQLException { throw byName(); }
    @Override public void setBlob(String n, InputStream x, long length) throws SQLException { throw byName(); }
    @Override public void setClob(String n, Clob x) throws SQLException { throw byName(); }
    @Override public void setClob(String n, Reader x) throws SQLException { throw byName(); }
    @Override public void setClob(String n, Reader x, long length) throws SQLException { throw byName(); }
    @Override public void setNClob(String n, NClob x) throws SQLException { throw byName(); }
    @Override public void setNClob(String n, Reader x) throws SQLException { throw byName(); }
    @Override public void setNClob(String n, Reader x, long length) throws SQLException { throw byName(); }
    @Override public void setRowId(String n, RowId x) throws SQLException { throw byName(); }
    @Override public void setSQLXML(String n, SQLXML x) throws SQLException { throw byName(); }

    /** The rows of getGeneratedKeys when the last statement added none: none, with no columns. */
    private static class EmptyCursor implements RowCursor {
        @Override public boolean next() { return false; }
        @Override public boolean previous() { return false; }
        @Override public boolean moveTo(int row) { return false; }
        @Override public int getRowIndex() { return -1; }
        @Override public Column[] getColumns() { return new Column[0]; }
        @Override public Object getValue(int column) { throw new IndexOutOfBoundsException("No column " + column + "."); }
        @Override public Object getValueAt(int column, int sqlType) { return getValue(column); }
        @Override public void close() { }
    }
}
