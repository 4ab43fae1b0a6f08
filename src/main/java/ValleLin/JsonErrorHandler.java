package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.List;

/** Finds the error message and code in a JSON response, at the first of their paths that holds one. */
public class JsonErrorHandler {
    private final List<String> messagePaths = new ArrayList<String>();
    private final List<String> codePaths = new ArrayList<String>();
    private String message;
    private String code;

    public JsonErrorHandler(ConnectionProperties context) {
    }

    public void addMessagePath(String path) {
        this.messagePaths.add(path);
    }

    public void addCodePath(String path) {
        this.codePaths.add(path);
    }

    void read(JsonNode root) {
        this.message = first(root, this.messagePaths);
        this.code = first(root, this.codePaths);
    }

    /** The error the response holds, or null. */
    public ConnectorException getError() {
        return StringUtil.isEmpty(this.message) ? null : new ConnectorException(this.code, this.message);
    }

    private static String first(JsonNode root, List<String> paths) {
        for (String path : paths) {
            for (JsonNode n : JsonRequestOptions.select(root, path)) {
                if (!StringUtil.isEmpty(JsonRequestOptions.textOf(n))) {
                    return JsonRequestOptions.textOf(n);
                }
            }
        }
        return null;
    }
}
