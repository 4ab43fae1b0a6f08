package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON request body from values at paths: "/json/a/b" is field b of object a of the
 * document, "/json/entries[0]/id" field id of the first element of array entries.
 */
public class JsonBodyBuilder {
    private final ObjectNode root = JsonRequestOptions.MAPPER.createObjectNode();

    public void set(String path, String value, int type) throws ConnectorException {
        String[] steps = path.replaceFirst("^/json/?", "").split("/");
        ObjectNode node = this.root;
        for (int i = 0; i < steps.length - 1; i++) {
            node = child(node, steps[i]);
        }
        String last = steps[steps.length - 1];
        JsonNode v = toNode(value, type);
        int bracket = last.indexOf('[');
        if (bracket > 0) {
            ArrayNode array = node.has(last.substring(0, bracket)) ? (ArrayNode) node.get(last.substring(0, bracket))
                : node.putArray(last.substring(0, bracket));
            array.add(v);
        } else {
            node.set(last, v);
        }
    }

    private static ObjectNode child(ObjectNode node, String step) {
        int bracket = step.indexOf('[');
        if (bracket > 0) {
            String name = step.substring(0, bracket);
            int index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1));
            ArrayNode array = node.has(name) ? (ArrayNode) node.get(name) : node.putArray(name);
            while (array.size() <= index) {
                array.addObject();
            }
            return (ObjectNode) array.get(index);
        }
        JsonNode c = node.get(step);
        return c instanceof ObjectNode ? (ObjectNode) c : node.putObject(step);
    }

    private static JsonNode toNode(String value, int type) throws ConnectorException {
        if (value == null) {
            return JsonRequestOptions.MAPPER.nullNode();
        }
        switch (type) {
            case ParamType.JSON:
                return JsonRequestOptions.parseJson(value);
            case ParamType.NUMBER:
                try {
                    return JsonRequestOptions.MAPPER.readTree(new java.math.BigDecimal(value.trim()).toPlainString());
                } catch (Exception e) {
                    throw ErrorFactory.create(ErrorCategory.USAGE, "The value [{0}] is not a number.", value);
                }
            case ParamType.BOOLEAN:
                return JsonRequestOptions.MAPPER.getNodeFactory().booleanNode(StringUtil.toBoolean(value, false));
            default:
                return JsonRequestOptions.MAPPER.getNodeFactory().textNode(value);
        }
    }

    @Override
    public String toString() {
        return this.root.toString();
    }
}
