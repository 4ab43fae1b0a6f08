package ValleLin;

import java.util.Map;

/**
 * DELETE: the row's key values come from the WHERE through the DeleteQueryKeyColumnProvider
 * binding; they fill other:deletePath, and keys with an other:deleteXPath go in the body.
 * (SqlQueryBuilder pushes a DELETE's comparisons only on columns with other:supportedOperators,
 * which key columns need not have.)
 */
public class DeleteCommand extends ChangeCommand {
    public DeleteCommand(RestSession connection, DeletePlan plan, UniverseInfo info, ItemMap columns, ConnectionProperties properties) {
        super(connection, (DeleteStatement) plan, info, columns, properties);
    }

    @Override
    public void run() throws Exception {
        QueryKeyProvider keys = (QueryKeyProvider) this.properties.getConnection().newBinding(BindingKey.DeleteQueryKeyColumnProvider);
        Map<String, String> key = keys.getKeyValues(this.statement, this.columns);
        SqlTextBuilder body = new SqlTextBuilder();
        java.util.List<ColumnValue> values = new java.util.ArrayList<ColumnValue>();
        for (Map.Entry<String, String> k : key.entrySet()) {
            values.add(new ColumnValue(k.getKey(), k.getValue()));
            String path = ServiceOptions.getDeleteXPath(this.columns.findColumn(k.getKey()));
            if (path != null) {
                body.addParameter(path, k.getValue(), QueryBuilder.resolveType(this.columns.findColumn(k.getKey()).getType(), ParamType.STRING));
            }
        }
        InfoStorePath request = new InfoStorePath();
        request.setPath(QueryBuilder.buildPath(values, new String[] { SqlHelpers.getDeletePath(this.info) }, true, true, false, false, null));
        send("DELETE", request, body.toString());
        for (Map.Entry<String, String> k : key.entrySet()) {
            this.properties.set(k.getKey(), k.getValue());
        }
        this.properties.commitRow();
    }
}
