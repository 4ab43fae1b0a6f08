package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.sql.Types;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a table's JSON response into rows: the rows are the nodes at the first of the script's
 * other:repeatXPaths (most specific first) that the response has, and each column's value is at
 * the column's other:xPath under its row. Datetimes are read with the bindings'
 * PreferredDateFormats in the server's time zone; other:mirror columns take the value the query gave.
 */
public class ResultBuilder {
    private final ItemMap columns;
    private final RestSession connection;
    private final BindingResolver settings;

    public ResultBuilder(ItemMap columns, RestSession connection, BindingResolver settings) {
        this.columns = columns;
        this.connection = connection;
        this.settings = settings;
    }

    /** Writes the rows of one response into the operation's output; gives the number of rows. */
    public int addRows(JsonNode response, UniverseInfo info, Map<String, String> mirrored, ConnectionProperties properties) throws ConnectorException {
        String[] repeats = ServiceOptions.getRepeatXPaths(info).toArray(new String[0]);
        String repeat = repeats.length == 0 ? "/json" : repeats[0];
        List<JsonNode> rows = new ArrayList<JsonNode>();
        for (int i = repeats.length - 1; i >= 0 && rows.isEmpty(); i--) {
            rows = JsonRequestOptions.select(response, repeats[i]);
            repeat = repeats[i];
        }
        String[] patterns = ConnectionHandle.dateFormats(this.settings);
        ZoneId zone = null;
        for (JsonNode row : rows) {
            for (Column c : this.columns.getColumns()) {
                String value = null;
                if (SqlHelpers.isOutputColumn(c)) {
                    value = mirrored.get(c.getColumnName());
                } else {
                    String path = relativePath(ServiceOptions.getXPaths(c), repeat);
                    if (path != null) {
                        List<JsonNode> found = path.isEmpty() ? List.of(row) : JsonRequestOptions.select(row, path);
                        value = found.isEmpty() ? null : found.size() == 1 ? JsonRequestOptions.textOf(found.get(0)) : found.toString();
                    }
                }
                if (value != null && (c.getType() == Types.TIMESTAMP || c.getType() == Types.DATE)) {
                    zone = zone != null ? zone : this.connection.getServerTimeZone().toZoneId();
                    TimeValue t = TimeValue.parse(value, patterns, zone);
                    value = t == null ? value : t.format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
                }
                properties.set(c.getColumnName(), value);
            }
            properties.commitRow();
        }
        return rows.size();
    }

    /** The part of a column's path under the row path, from the first of its paths that is under it. */
    private static String relativePath(String[] xPaths, String repeat) {
        for (String p : xPaths) {
            if (p.equals(repeat)) {
                return "";
            }
            if (p.startsWith(repeat + "/")) {
                return p.substring(repeat.length() + 1);
            }
        }
        return null;
    }
}
