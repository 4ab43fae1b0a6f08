package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The rows of a table the engine answers itself (a catalog query's), held in a list: a cursor
 * over them whose columns are the table's, each value found in its row by the column's name and
 * typed as the column says.
 */
public class ResultTable extends EmptyStatement {
    public ResultTable(MetadataContext source, List<ResultRow> rows, TemplateEntry[] columnSet) throws Exception {
        super(new ResultContext(source.getConnection()), source.getStatement(), items(rows));
        Hashtable<String, ItemMap> tables = new Hashtable<String, ItemMap>();
        tables.put(source.getStatement().getTableName().toLowerCase(), new ItemMap(columnSet));
        bindColumns(tables);
    }

    private static List<Item> items(List<ResultRow> rows) {
        List<Item> items = new ArrayList<Item>();
        for (ResultRow r : rows) {
            items.add(new Item(r));
        }
        return items;
    }
}
