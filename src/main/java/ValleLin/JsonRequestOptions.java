package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a JSON or XML response into rows: each node at the root path is one row of its
 * fields. In JSON paths "/json" stands for the document; "/a/b" walks objects and arrays.
 */
public class JsonRequestOptions implements RequestOptions {
    static final ObjectMapper MAPPER = new ObjectMapper();

    private final ConnectionProperties properties;
    private String rootPath = "/json";
    private ResponseCollector collector;

    public JsonRequestOptions(ConnectionProperties properties) {
        this.properties = properties;
    }

    public ConnectionProperties getProperties() {
        return this.properties;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setCollector(ResponseCollector collector) {
        this.collector = collector;
    }

    @Override
    public void readResponse(String contentType, byte[] body) throws ConnectorException {
        if (this.collector == null) {
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (isXml(contentType, text)) {
            for (Node n : selectXml(parseXml(text), this.rootPath)) {
                ResultRow row = new ResultRow();
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element && !row.has(c.getNodeName())) {
                        row.put(c.getNodeName(), c.getTextContent());
                    }
                }
                this.collector.add(row);
            }
        } else {
            for (JsonNode n : select(parseJson(text), this.rootPath)) {
                ResultRow row = new ResultRow();
                flatten(n, "", row);
                this.collector.add(row);
            }
        }
    }

    private static void flatten(JsonNode node, String prefix, ResultRow row) {
        if (!node.isObject()) {
            row.put(prefix.isEmpty() ? "value" : prefix, textOf(node));
            return;
        }
        Iterator<Map.Entry<String, JsonNode>> it = node.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            String name = prefix.isEmpty() ? e.getKey() : prefix + "/" + e.getKey();
            row.put(name, textOf(e.getValue()));
            if (e.getValue().isObject()) {
                flatten(e.getValue(), name, row);
            }
        }
    }

    /** The text of a JSON value: scalars as text, objects and arrays as JSON, null as null. */
    public static String textOf(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        return node.isValueNode() ? node.asText() : node.toString();
    }

    static boolean isXml(String contentType, String text) {
        return (contentType != null && contentType.contains("xml")) || text.startsWith("<");
    }

    public static JsonNode parseJson(String text) throws ConnectorException {
        try {
            return text.isEmpty() ? MAPPER.nullNode() : MAPPER.readTree(text);
        } catch (Exception e) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "The response is not valid JSON: {0}", StringUtil.getMessage(e));
        }
    }

    static Document parseXml(String text) throws ConnectorException {
        try {
            return XmlDocument.parse(text, false);
        } catch (Exception e) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "The response is not valid XML: {0}", StringUtil.getMessage(e));
        }
    }

    /**
     * The nodes at a path: "/json" is the document, each further step takes a field, and the
     * elements of arrays met on the way; "name[0]" takes one element.
     */
    public static List<JsonNode> select(JsonNode root, String path) {
        List<JsonNode> current = new ArrayList<JsonNode>();
        current.add(root);
        String[] steps = path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
        for (int i = "json".equals(steps[0]) ? 1 : 0; i < steps.length; i++) {
            String step = steps[i];
            int index = -1;
            if (step.endsWith("]") && step.indexOf('[') > 0) {
                index = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1));
                step = step.substring(0, step.indexOf('['));
            }
            List<JsonNode> next = new ArrayList<JsonNode>();
            for (JsonNode n : current) {
                for (JsonNode item : n.isArray() ? iterable(n) : List.of(n)) {
                    JsonNode child = item.get(step);
                    if (child == null || child.isNull()) {
                        continue;
                    }
                    if (index >= 0) {
                        if (child.has(index)) {
                            next.add(child.get(index));
                        }
                    } else if (child.isArray() && i < steps.length - 1) {
                        next.add(child);
                    } else if (child.isArray()) {
                        child.forEach(next::add);
                    } else {
                        next.add(child);
                    }
                }
            }
            current = next;
        }
        return current;
    }

    private static List<JsonNode> iterable(JsonNode array) {
        List<JsonNode> items = new ArrayList<JsonNode>();
        array.forEach(items::add);
        return items;
    }

    static List<Node> selectXml(Document doc, String path) throws ConnectorException {
        try {
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODESET);
            List<Node> result = new ArrayList<Node>();
            for (int i = 0; i < nodes.getLength(); i++) {
                result.add(nodes.item(i));
            }
            return result;
        } catch (Exception e) {
            throw ErrorFactory.create(ErrorCategory.DATA_SOURCE, "Invalid path [{0}].", path);
        }
    }

    /** The text at a path of a JSON or XML body, or null. */
    static String selectText(String contentType, String text, String path) throws ConnectorException {
        text = text.trim();
        if (isXml(contentType, text)) {
            List<Node> nodes = selectXml(parseXml(text), path);
            return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
        }
        if (!path.startsWith("/json")) {
            return null;
        }
        List<JsonNode> nodes = select(parseJson(text), path);
        return nodes.isEmpty() ? null : textOf(nodes.get(0));
    }
}
