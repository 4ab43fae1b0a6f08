package ValleLin;

import java.util.Map;

/**
 * DELETE: the row's key values come from the WHERE through the DeleteQueryKeyColumnProvider
 * binding; they fill other:deletePath, and keys with an other:deleteXPath go in the body.
 */
public class DeleteCommand extends ChangeCommand {
    public DeleteCommand(RestSession connection, DeletePlan plan, UniverseInfo info, ItemMap columns, ConnectionProperties properties) {
        super(connection, (DeleteStatement) plan, info, columns, properties);
    }

    @Override
    public void run() throws Exception {
        QueryKeyProvider keys = (QueryKeyProvider) ((Class<?>) this.properties.getConnection().getSettings()
            .resolve(BindingKey.DeleteQueryKeyColumnProvider)).getDeclaredConstructor().newInstance();
        Map<String, String> key = keys.getKeyValues(this.statement, this.columns);
        SqlTextBuilder body = new SqlTextBuilder();
        for (Map.Entry<String, String> k : key.entrySet()) {
            String path = this.columns.findColumn(k.getKey()).getProperty("other:deleteXPath");
            if (path != null) {
                body.addParameter(path, k.getValue(), QueryBuilder.resolveType(this.columns.findColumn(k.getKey()).getType(), ParamType.STRING));
            }
        }
        send("DELETE", build(), body.toString());
        for (Map.Entry<String, String> k : key.entrySet()) {
            this.properties.set(k.getKey(), k.getValue());
        }
        this.properties.commitRow();
    }
}
