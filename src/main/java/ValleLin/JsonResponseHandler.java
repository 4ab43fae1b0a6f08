package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON response as its characters come: once the document is whole, each object at the root
 * path becomes a record, the context's current row, with the mapped fields (path to name); the record
 * handler reads it and it is committed. The error handler reads the document too.
 */
public class JsonResponseHandler implements CharHandler {
    protected final JsonParser parser = new JsonParser(null);
    private final ConnectionProperties context;
    private final StringBuilder text = new StringBuilder();
    private Map<String, String> fields = new Hashtable<String, String>();
    private List<String> paths = new ArrayList<String>();
    private JsonErrorHandler errorHandler;
    private RecordHandler recordHandler;
    private String rootPath = "/json";
    private boolean done;

    public JsonResponseHandler(ConnectionProperties context) throws ConnectorException {
        this.context = context;
    }

    public void setFieldMapping(Hashtable fields) throws ConnectorException {
        this.fields = fields;
        setPaths(new ArrayList<String>(this.fields.keySet()));
    }

    /** The paths read into each record; the parser's settings go with them. */
    public void setPaths(ArrayList<String> paths) throws ConnectorException {
        this.paths = paths;
    }

    public void setErrorHandler(JsonErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setRecordHandler(RecordHandler recordHandler) {
        this.recordHandler = recordHandler;
    }

    @Override
    public void process(char[] buffer, int offset, int length) throws ConnectorException {
        this.text.append(buffer, offset, length);
        try {
            this.parser.load(this.text.toString());
        } catch (IllegalArgumentException notWholeYet) {
            return;
        }
        if (this.done) {
            return;
        }
        this.done = true;
        if (this.errorHandler != null) {
            this.errorHandler.read(this.parser.getRoot());
        }
        for (JsonNode record : JsonRequestOptions.select(this.parser.getRoot(), this.rootPath)) {
            for (String path : this.paths) {
                String relative = path.startsWith(this.rootPath) ? path.substring(this.rootPath.length()) : path;
                List<JsonNode> found = JsonRequestOptions.select(record, relative);
                this.context.set(this.fields.get(path), found.isEmpty() ? null : JsonRequestOptions.textOf(found.get(0)));
            }
            if (this.recordHandler != null) {
                this.recordHandler.onRecord(this.context);
            }
            this.context.commitRow();
        }
    }
}
