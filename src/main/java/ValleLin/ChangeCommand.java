package ValleLin;

import java.util.List;

/**
 * What INSERT, UPDATE and DELETE share: the table's columns checked against the bindings'
 * ValidateInsertColumns / ValidateUpdateColumns (attributes such as ReadOnly that forbid a value),
 * the request built by SqlQueryBuilder, and the id the server answers.
 */
abstract class ChangeCommand implements Command {
    protected final RestSession connection;
    protected final Statement statement;
    protected final UniverseInfo info;
    protected final ItemMap columns;
    protected final ConnectionProperties properties;

    ChangeCommand(RestSession connection, Statement statement, UniverseInfo info, ItemMap columns, ConnectionProperties properties) {
        this.connection = connection;
        this.statement = statement;
        this.info = info;
        this.columns = columns;
        this.properties = properties;
    }

    /** Refuses values for columns that have one of the binding's attributes set. */
    protected void validate(BindingKey key, List<String> names) throws ConnectorException {
        Object attrs = this.properties.getConnection().getSettings().resolve(key);
        for (String name : names) {
            Column c = this.columns.findColumn(name);
            for (String attr : attrs instanceof String[] ? (String[]) attrs : new String[0]) {
                if (StringUtil.toBoolean(c.getProperty(attr), false)) {
                    throw ErrorFactory.create(ErrorCategory.USAGE, "The column [{0}] of [{1}] is read-only.", c.getColumnName(), this.info.getName());
                }
            }
        }
    }

    protected SqlQueryBuilder build() throws ConnectorException {
        SqlQueryBuilder builder = new SqlQueryBuilder(new InfoStorePath(), this.statement, this.info, this.columns);
        builder.initialize(this.properties.getConnection());
        return builder;
    }

    /** Sends the change; the id of a created item (at /json/success/id or /json/id) is given back. */
    protected String send(String method, InfoStorePath request, String body) throws ConnectorException {
        InfoStorePath url = this.connection.getPathBuilder().appendPath(request.getPath());
        for (java.util.Map.Entry<String, String> p : request.getParameters().entrySet()) {
            url.addQuery(p.getKey(), p.getValue());
        }
        ResponseBuffer response = new ResponseBuffer();
        this.connection.sendRequest(method, this.connection.createJsonRequest(url.toString(), StringUtil.isEmpty(body) ? null : body, response));
        String text = response.getContent().toString().trim();
        if (text.isEmpty() || !text.startsWith("{")) {
            return null;
        }
        com.fasterxml.jackson.databind.JsonNode json = JsonRequestOptions.parseJson(text);
        for (String path : new String[] { "/json/success/id", "/json/id" }) {
            List<com.fasterxml.jackson.databind.JsonNode> found = JsonRequestOptions.select(json, path);
            if (!found.isEmpty()) {
                return JsonRequestOptions.textOf(found.get(0));
            }
        }
        return null;
    }
}
