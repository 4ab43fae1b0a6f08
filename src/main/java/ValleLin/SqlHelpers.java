package ValleLin;

/**
 * What a table's script says of a column or table for requests: paths, sort names, whether a
 * column's value is echoed from the query (other:mirror) and where a value goes in a body.
 */
public class SqlHelpers {
    private SqlHelpers() {
    }

    /** A column whose value the server does not answer: it comes from the query's WHERE. */
    public static boolean isOutputColumn(Column column) {
        return ServiceOptions.isMirror(column);
    }

    public static boolean isAggregate(Column column) {
        return StringUtil.toBoolean(column.getProperty("other:isAggregate"), false);
    }

    public static boolean isRequired(Column column) {
        return ServiceOptions.isRequiredOnInsert(column);
    }

    public static String getSortName(Column column) {
        return ServiceOptions.getSortName(column);
    }

    /** A SELECT sends its filters in the path and query: no body parameter. */
    public static String getSelectParameter(Column column) {
        return null;
    }

    public static String getInsertParameter(InsertableColumn column) {
        return ServiceOptions.getInsertXPath(column);
    }

    public static String getUpdateParameter(Column column) {
        return ServiceOptions.getUpdateXPath(column);
    }

    public static String getSelectPath(UniverseInfo table) {
        return ServiceOptions.getSelectPath(table);
    }

    public static String getInsertPath(UniverseInfo table) {
        return ServiceOptions.getInsertPath(table);
    }

    public static String getUpdatePath(UniverseInfo table) {
        return ServiceOptions.getUpdatePath(table);
    }

    /** The path of a DELETE, the statement SqlQueryBuilder tests for first. */
    public static String getDeletePath(UniverseInfo table) {
        return ServiceOptions.getDeletePath(table);
    }
}
