package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads an OData answer of a query (sl/v1/queries/{id}/data.svc...) itself rather than as plain
 * rows: an Atom feed gives a row per entry with its properties as fields; a metadata document
 * (edmx) a row per schema with its entity types as fields (named by their entity set, the
 * properties as children); a service document one row with a field per collection.
 */
public class QueryLoader implements RequestSource {
    /** Whether fields keep their attributes (annotations) and nested nodes, not only their values. */
    protected boolean fetchAll;
    private QueryResult result;

    @Override
    public boolean readResponse(ResultRow request, String contentType, byte[] body) throws ConnectorException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        this.result = read(JsonRequestOptions.parseXml(text).getDocumentElement());
        return true;
    }

    /** The answer read last, or null when none came. */
    public QueryResult getResult() throws ConnectorException {
        return this.result;
    }

    private QueryResult read(Element root) {
        QueryResult r = new QueryResult();
        switch (localName(root)) {
            case "feed":
                for (Element entry : children(root, "entry")) {
                    QueryResult.Row row = new QueryResult.Row();
                    Element properties = find(entry, "properties");
                    if (properties != null) {
                        for (Element p : children(properties, null)) {
                            FieldNode f = node(p);
                            row.fields.put(f.name, f);
                        }
                    }
                    r.rows.add(row);
                }
                break;
            case "Edmx":
                for (Element schema : descendants(root, "Schema")) {
                    QueryResult.Row row = new QueryResult.Row();
                    Map<String, String> sets = new HashMap<String, String>();
                    for (Element container : children(schema, "EntityContainer")) {
                        for (Element set : children(container, "EntitySet")) {
                            String type = set.getAttribute("EntityType");
                            sets.put(type.substring(type.lastIndexOf('.') + 1), set.getAttribute("Name"));
                        }
                    }
                    for (Element type : children(schema, "EntityType")) {
                        String name = sets.getOrDefault(type.getAttribute("Name"), type.getAttribute("Name"));
                        FieldNode f = new FieldNode(name, null);
                        copyAttributes(type, f);
                        for (Element p : children(type, "Property")) {
                            f.children.add(node(p));
                        }
                        row.fields.put(f.name, f);
                    }
                    r.rows.add(row);
                }
                break;
            case "service":
                QueryResult.Row service = new QueryResult.Row();
                for (Element collection : descendants(root, "collection")) {
                    Element title = find(collection, "title");
                    FieldNode f = new FieldNode(collection.getAttribute("href"), title == null ? null : title.getTextContent());
                    service.fields.put(f.name, f);
                }
                r.rows.add(service);
                break;
            default:
                QueryResult.Row row = new QueryResult.Row();
                for (Element e : children(root, null)) {
                    FieldNode f = node(e);
                    row.fields.put(f.name, f);
                }
                r.rows.add(row);
                break;
        }
        return r;
    }

    /** A node named by its Name attribute (metadata) or its element name, with its text unless it has elements. */
    private FieldNode node(Element e) {
        String name = e.hasAttribute("Name") ? e.getAttribute("Name") : localName(e);
        boolean nested = !children(e, null).isEmpty();
        FieldNode f = new FieldNode(name, nested ? null : e.getTextContent());
        if (this.fetchAll) {
            copyAttributes(e, f);
            for (Element c : children(e, null)) {
                f.children.add(node(c));
            }
        }
        return f;
    }

    private static void copyAttributes(Element e, FieldNode f) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String n = localName(attrs.item(i));
            if (!attrs.item(i).getNodeName().startsWith("xmlns")) {
                f.setAttribute(n, attrs.item(i).getNodeValue());
            }
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (name == null || name.equals(localName(c)))) {
                list.add((Element) c);
            }
        }
        return list;
    }

    private static List<Element> descendants(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Element c : children(parent, null)) {
            if (name.equals(localName(c))) {
                list.add(c);
            } else {
                list.addAll(descendants(c, name));
            }
        }
        return list;
    }

    private static Element find(Element parent, String name) {
        List<Element> found = descendants(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }
}
