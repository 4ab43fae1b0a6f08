package ValleLin;

/**
 * What the accessors of a result set read the current row with: the reader's columns, the
 * row's values (kept until the result set moves: reset), an evaluator for computed values and
 * the converter to a java.sql.Types type.
 */
public class DataAccessor {
    /** Converts a value to the Java class of a java.sql.Types type, as a JDBC getter does. */
    public static class Converter {
        public Object convert(Object value, int sqlType, int mode, Object context) throws Exception {
            if (value == null) {
                return null;
            }
            return BiResultSet.convert(value, Class.forName(BiResultSetMetaData.className(sqlType)));
        }
    }

    static final Converter CONVERTER = new Converter();

    private final ResultContext context;
    private final QueryInfo query;
    private final Column[] columns;
    private QueryResultSet resultSet;
    private RowEvaluator evaluator;
    private Object[] row;

    public DataAccessor(ResultContext context, QueryInfo query, Column[] columns) {
        this.context = context;
        this.query = query;
        this.columns = columns == null ? new Column[0] : columns;
    }

    /** Reads for a result set. */
    public void attach(QueryResultSet resultSet) {
        this.resultSet = resultSet;
        reset();
    }

    public QueryResultSet getResultSet() {
        return this.resultSet;
    }

    public ResultContext getContext() {
        return this.context;
    }

    /** Forgets the current row's values. */
    public void reset() {
        this.row = null;
    }

    public Converter getConverter() {
        return CONVERTER;
    }

    public Column[] getColumns() {
        return this.columns;
    }

    /** The reader's current row, each value typed as its column. */
    public Object[] getRow(RowReader reader) throws Exception {
        if (this.row == null) {
            Object[] values = new Object[this.columns.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = reader.getObject(i, this.columns[i].getType());
            }
            this.row = values;
        }
        return this.row;
    }

    /** Evaluates expressions over rows of the reader's columns. */
    public RowEvaluator getEvaluator() {
        if (this.evaluator == null) {
            Aggregate table = this.query == null ? null : this.query.getSubject();
            this.evaluator = new RowEvaluator(this.columns, new SelectStatement(table != null ? table : new Aggregate(null, "", null)));
        }
        return this.evaluator;
    }
}
