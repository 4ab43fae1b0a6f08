package ValleLin;

/**
 * INSERT: sends the row's values at their other:insertXPath to the table's other:insertPath with
 * other:insertMethod (POST by default); the output row carries the new Id.
 */
public class InsertCommand extends ChangeCommand {
    public InsertCommand(RestSession connection, InsertPlan plan, UniverseInfo info, ItemMap columns, ConnectionProperties properties) {
        super(connection, (InsertStatement) plan, info, columns, properties);
    }

    @Override
    public void run() throws Exception {
        InsertStatement insert = (InsertStatement) this.statement;
        validate(BindingKey.ValidateInsertColumns, insert.getColumns());
        SqlQueryBuilder builder = build();
        String id = send(ServiceOptions.getInsertMethod(this.info), builder.getRequest(), builder.getBody());
        for (int i = 0; i < insert.getColumns().size(); i++) {
            Object v = ((LiteralColumn) insert.getValues().get(i)).getValue();
            this.properties.set(this.columns.findColumn(insert.getColumns().get(i)).getColumnName(), v == null ? null : v.toString());
        }
        if (id != null && this.columns.getColumn("Id") != null && !insert.getColumns().stream().anyMatch("Id"::equalsIgnoreCase)) {
            this.properties.set("Id", id);
        }
        this.properties.commitRow();
    }
}
