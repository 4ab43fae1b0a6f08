package ValleLin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed JSON text with a cursor: select moves it to a path such as $['Result']['Challenges'][0],
 * getValue and getChildCount read where it stands. Lenient, text after the first value is ignored.
 */
public class JsonDocument {
    private static final Pattern STEP = Pattern.compile("\\['([^']*)'\\]|\\[(\\d+)\\]");
    private boolean lenient;
    private String text;
    private JsonNode root;
    private JsonNode current;

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    /** Settings as "Name=value"; IgnoreExtraChars=true makes the document lenient. */
    public void config(String setting) {
        if (setting.replace(" ", "").equalsIgnoreCase("IgnoreExtraChars=true")) {
            setLenient(true);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void parse() throws ConnectorException {
        ObjectReader reader = JsonRequestOptions.MAPPER.reader();
        try {
            this.root = (this.lenient ? reader : reader.with(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)).readTree(StringUtil.ifEmpty(this.text, "null"));
        } catch (Exception e) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "The response is not valid JSON: {0}", StringUtil.getMessage(e));
        }
        this.current = this.root;
    }

    public JsonNode getRoot() {
        return this.root;
    }

    public boolean hasPath(String path) {
        return find(path) != null;
    }

    public void select(String path) {
        this.current = find(path);
    }

    public int getChildCount() {
        return this.current == null ? 0 : this.current.size();
    }

    /** The text of the selected value: scalars as text, objects and arrays as JSON, null as null. */
    public String getValue() {
        return JsonRequestOptions.textOf(this.current);
    }

    private JsonNode find(String path) {
        JsonNode node = this.root;
        Matcher m = STEP.matcher(path);
        while (node != null && m.find()) {
            node = m.group(1) != null ? node.get(m.group(1)) : node.get(Integer.parseInt(m.group(2)));
        }
        return node == null || node.isMissingNode() ? null : node;
    }
}
