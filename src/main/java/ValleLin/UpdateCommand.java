package ValleLin;

import java.util.Map;

/**
 * UPDATE: the row's key values come from the WHERE through the UpdateQueryKeyColumnProvider
 * binding; the new values go at their other:updateXPath in a PUT to other:updatePath.
 */
public class UpdateCommand extends ChangeCommand {
    private final ConnectionHandle handle;

    public UpdateCommand(RestSession connection, UpdatePlan plan, UniverseInfo info, ItemMap columns, ConnectionHandle handle,
            ConnectionProperties properties) {
        super(connection, (UpdateStatement) plan, info, columns, properties);
        this.handle = handle;
    }

    @Override
    public void run() throws Exception {
        UpdateStatement update = (UpdateStatement) this.statement;
        validate(BindingKey.ValidateUpdateColumns, update.getColumns());
        QueryKeyProvider keys = (QueryKeyProvider) this.handle.newBinding(BindingKey.UpdateQueryKeyColumnProvider);
        Map<String, String> key = keys.getKeyValues(update, this.columns);
        SqlQueryBuilder builder = build();
        send("PUT", builder.getRequest(), builder.getBody());
        for (Map.Entry<String, String> k : key.entrySet()) {
            this.properties.set(k.getKey(), k.getValue());
        }
        this.properties.commitRow();
    }
}
