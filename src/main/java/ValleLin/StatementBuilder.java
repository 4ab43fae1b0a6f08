package ValleLin;

import java.util.Hashtable;
import java.util.List;

/** Builds the row source of a result's data rows: an EmptyStatement over them, with an item map's columns. */
public class StatementBuilder {
    private final ResultContext context;
    private final Statement statement;

    public StatementBuilder(ResultContext context, Statement statement) {
        this.context = context;
        this.statement = statement;
    }

    public Scope buildFilteredQuery(ItemMap columns, List<Row> rows, Aggregate table) throws Exception {
        return buildSubQuery(null, columns, rows, table);
    }

    public Scope buildSubQuery(SessionContext session, ItemMap columns, List<Row> rows, Aggregate table) throws Exception {
        EmptyStatement source = new EmptyStatement(this.context, this.statement, rows);
        source.table = table;
        Hashtable<String, ItemMap> tables = new Hashtable<String, ItemMap>();
        tables.put(table.getName().toLowerCase(), columns);
        source.bindColumns(tables);
        return source;
    }
}
