package ValleLin;

import java.util.Map;

/** The values a response gave, such as the next page's token (rows@next). */
public class ResponseState {
    private final Map<String, String> values;

    public ResponseState(Map<String, String> values) {
        this.values = values;
    }

    /** A value; one that is required and missing is an error. */
    public String getValue(String name, boolean required) throws ConnectorException {
        String value = this.values.get(name);
        if (value == null && required) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "The response has no [{0}].", name);
        }
        return value;
    }
}
