package ValleLin;

import java.util.Hashtable;
import java.util.List;

/** Builds the row source of a result's data rows: an EmptyStatement over them with the columns of an item map, bound to the table or procedure they are of. */
public class StatementBuilder {
    private final ResultContext context;
    private final Statement statement;

    public StatementBuilder(ResultContext context, Statement statement) {
        this.context = context;
        this.statement = statement;
    }

    /** Rows that go on the result before them. */
    public Scope buildFilteredQuery(ItemMap columns, List<Row> rows, Aggregate table) throws Exception {
        return build(columns, rows, table);
    }

    /** A result that schema rows began, in the session's call. */
    public Scope buildSubQuery(SessionContext session, ItemMap columns, List<Row> rows, Aggregate table) throws Exception {
        return build(columns, rows, table);
    }

    private Scope build(ItemMap columns, List<Row> rows, Aggregate table) throws Exception {
        EmptyStatement source = new EmptyStatement(this.context, this.statement, rows);
        source.schema = table;
        Hashtable<String, ItemMap> tables = new Hashtable<String, ItemMap>();
        tables.put(table.getName().toLowerCase(), columns);
        source.bindParameters(tables);
        return source;
    }
}
