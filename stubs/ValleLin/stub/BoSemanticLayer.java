// Stand-in for the SAP BusinessObjects BI Semantic Layer REST API (sl/v1), part of the BoServer stand-in; not the real server.
package ValleLin.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Semantic Layer part of the stand-in: a universe's outline (sl/v1/universes/{id}, XML), queries on
 * it (POST sl/v1/queries with a query specification: result objects, filterPart, sortObjects) and their
 * result as OData (data.svc/$metadata with sap:label and sap:itemid, Flows0 pages by $skip and $top as an
 * Atom feed, Flows0/$count). A universe holds objects ("folder/subfolder|name|type|dataType[|parent]",
 * a predefined filter "...|Filter|Boolean|object=value" after the others) and rows (values in the
 * objects' order); a query keeps the rows that pass its filter, groups them by
 * its dimensions and attributes, sums its measures and sorts them. Result properties are named as the
 * objects are.
 */
@SuppressWarnings("unchecked")
final class BoSemanticLayer {
    static final List<String> EFASHION = List.of("Time Period|Year|Dimension|String", "Time Period|Quarter|Dimension|String",
            "Store/Location|Country|Dimension|String", "Store/Location|City|Dimension|String", "Store|Store|Dimension|String",
            "Store|Address|Attribute|String|Store", "Measures|Revenue|Measure|Numeric", "Measures|Quantity|Measure|Numeric",
            "Filters|France|Filter|Boolean|Country=France", "Filters|Year2024|Filter|Boolean|Year=2024");
    static final List<List<Object>> EFASHION_ROWS = List.of(
            List.of("2023", "Q1", "France", "Paris", "Paris Opera", "12 rue de la Paix", 15200, 310),
            List.of("2023", "Q2", "France", "Paris", "Paris Opera", "12 rue de la Paix", 14100, 290),
            List.of("2023", "Q1", "France", "Lyon", "Lyon Bellecour", "3 place Bellecour", 8300, 170),
            List.of("2023", "Q1", "France", "Nice", "Nice Massena", "8 avenue Jean Medecin", 6400, 130),
            List.of("2023", "Q1", "US", "New York", "NY 5th Avenue", "500 5th Avenue", 21000, 420),
            List.of("2024", "Q1", "US", "Austin", "Austin Congress", "700 Congress Avenue", 9100, 180),
            List.of("2024", "Q1", "France", "Paris", "Paris Opera", "12 rue de la Paix", 16800, 330),
            List.of("2024", "Q2", "Germany", "Berlin", "Berlin Mitte", "Unter den Linden 5", 11000, 220));
    static final List<String> SALES = List.of("Country|Country|Dimension|String", "Time|Year|Dimension|String", "Measures|Revenue|Measure|Numeric");
    static final List<List<Object>> SALES_ROWS = List.of(List.of("France", "2023", 44000), List.of("US", "2023", 21000),
            List.of("France", "2024", 16800), List.of("US", "2024", 9100));
    static final List<String> FINANCE = List.of("Accounts|Account|Dimension|String", "Accounts|Year|Dimension|String",
            "Measures|Amount|Measure|Numeric");
    static final List<List<Object>> FINANCE_ROWS = List.of(List.of("Sales", "2023", 120000), List.of("Salaries", "2023", -70000),
            List.of("Rent", "2023", -12000));

    interface Routes {
        void on(String method, String path, BoServer.Handler handler);
    }

    private record Query(Map<String, Object> universe, List<Integer> objects, List<List<Object>> rows) {
    }

    private final BoStore store;
    private final Map<String, Query> queries = new HashMap<>();

    BoSemanticLayer(BoStore store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.on("GET", "sl/v1/universes/{id}", r -> xml("universe", universe(r)));
        routes.on("POST", "sl/v1/queries", this::createQuery);
        routes.on("GET", "sl/v1/queries/{id}/data.svc/$metadata", r -> xml("edmx:Edmx", metadata(query(r))));
        routes.on("GET", "sl/v1/queries/{id}/data.svc/Flows0", this::page);
        routes.on("GET", "sl/v1/queries/{id}/data.svc/Flows0/$count",
                r -> new BoServer.Resp(200, "text/plain", String.valueOf(query(r).rows().size()).getBytes(StandardCharsets.UTF_8)));
    }

    /** A universe's outline: nested folders, each with its name, folders and items (id, name, path, dataType, @type), attributes inside their dimension. */
    static Map<String, Object> outline(List<String> objects) {
        Map<String, Object> root = new LinkedHashMap<>();
        for (int i = 0; i < objects.size(); i++) {
            String[] s = objects.get(i).split("\\|");
            Map<String, Object> folder = root;
            StringBuilder path = new StringBuilder();
            for (String name : s[0].split("/")) {
                Map<String, Object> parent = folder;
                folder = children(parent, "folder").stream().filter(f -> name.equals(f.get("name"))).findFirst().orElseGet(() -> {
                    Map<String, Object> f = BoServer.map("name", name);
                    children(parent, "folder").add(f);
                    return f;
                });
                path.append(name).append("|folder\\");
            }
            Map<String, Object> owner = folder;
            if (s.length > 4 && !s[2].equals("Filter")) {
                owner = children(folder, "item").stream().filter(o -> s[4].equals(o.get("name"))).findFirst().orElseThrow();
                path.setLength(0);
                path.append(owner.get("path")).append('\\');
            }
            children(owner, "item").add(BoServer.map("@type", s[2], "id", "DS0.DO" + (i + 1), "name", s[1],
                    "path", path + s[1] + "|" + s[2].toLowerCase(), "dataType", s[3]));
        }
        return root;
    }

    private static List<Map<String, Object>> children(Map<String, Object> node, String kind) {
        return (List<Map<String, Object>>) node.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private Map<String, Object> universe(BoServer.Req r) {
        Map<String, Object> u = universeOf(r, r.vars.get("id"));
        return BoServer.map("id", u.get("id"), "cuid", u.get("cuid"), "name", u.get("name"), "type", u.get("type"),
                "folderId", u.get("folderId"), "outline", outline((List<String>) u.get("outline")));
    }

    private Map<String, Object> universeOf(BoServer.Req r, String id) {
        Map<String, Object> u = id != null && id.matches("\\d+") ? store.find("universes", Integer.parseInt(id)) : null;
        if (u == null) {
            throw r.notFound("Universe", id);
        }
        return u;
    }

    private Object createQuery(BoServer.Req r) throws Exception {
        Element query;
        try {
            query = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(r.body)).getDocumentElement();
        } catch (Exception e) {
            throw r.bad("The query specification is not valid XML.");
        }
        Map<String, Object> u = universeOf(r, query.getAttribute("dataSourceId"));
        if (!query.getAttribute("dataSourceType").equals(u.get("type"))) {
            throw r.bad("The data source type " + query.getAttribute("dataSourceType") + " is not the universe's.");
        }
        List<String> objects = (List<String>) u.get("outline");
        List<Integer> result = new ArrayList<>();
        for (Element o : elements(query, "resultObject")) {
            result.add(objectIndex(r, objects, o));
        }
        if (result.isEmpty()) {
            throw r.bad("The query has no result objects.");
        }
        List<Element> filter = elements(query, "filterPart");
        Map<List<Object>, List<Object>> groups = new LinkedHashMap<>();
        for (List<Object> row : (List<List<Object>>) u.get("data")) {
            if (!filter.isEmpty() && !passes(r, objects, first(filter.get(0)), row)) {
                continue;
            }
            List<Object> key = new ArrayList<>();
            for (int i : result) {
                key.add(objects.get(i).contains("|Measure|") ? null : row.get(i));
            }
            List<Object> group = groups.get(key);
            if (group == null) {
                groups.put(key, new ArrayList<>(row));
            } else {
                for (int i = 0; i < row.size(); i++) {
                    if (objects.get(i).contains("|Measure|")) {
                        group.set(i, ((Number) group.get(i)).longValue() + ((Number) row.get(i)).longValue());
                    }
                }
            }
        }
        List<List<Object>> rows = new ArrayList<>(groups.values());
        List<Element> sorts = elements(query, "sortObject");
        for (int s = sorts.size() - 1; s >= 0; s--) {
            int i = objectIndex(r, objects, sorts.get(s));
            Comparator<List<Object>> order = Comparator.comparing(row -> row.get(i), BoSemanticLayer::compare);
            rows.sort("Descending".equals(sorts.get(s).getAttribute("sortType")) ? order.reversed() : order);
        }
        String id = String.valueOf(queries.size() + 1);
        queries.put(id, new Query(u, result, rows));
        return xml("success", BoServer.map("message", "The query has been created.", "id", id));
    }

    private static int objectIndex(BoServer.Req r, List<String> objects, Element e) {
        String id = e.getAttribute("id");
        int i = id.startsWith("DS0.DO") && id.substring(6).matches("\\d+") ? Integer.parseInt(id.substring(6)) - 1 : -1;
        if (i < 0 || i >= objects.size()) {
            throw r.bad("The object " + id + " is not in the universe.");
        }
        return i;
    }

    /** Whether a row passes a filter element: and, or, a predefined filter, comparisonFilter against constants or another object. */
    private boolean passes(BoServer.Req r, List<String> objects, Element f, List<Object> row) {
        switch (f.getTagName()) {
            case "and":
                return elements(f, null).stream().allMatch(c -> passes(r, objects, c, row));
            case "or":
                return elements(f, null).stream().anyMatch(c -> passes(r, objects, c, row));
            case "predefinedFilter": {
                String[] condition = objects.get(objectIndex(r, objects, f)).split("\\|")[4].split("=");
                int i = objects.stream().map(o -> o.split("\\|")[1]).toList().indexOf(condition[0]);
                return compare(row.get(i), condition[1]) == 0;
            }
            case "comparisonFilter":
                break;
            default:
                throw r.bad("The filter " + f.getTagName() + " is not supported.");
        }
        Object value = row.get(objectIndex(r, objects, f));
        List<Object> operands = new ArrayList<>();
        for (Element o : elements(f, "objectOperand")) {
            operands.add(row.get(objectIndex(r, objects, o)));
        }
        for (Element c : elements(f, "caption")) {
            operands.add(c.getTextContent());
        }
        String op = f.getAttribute("operator");
        boolean not = op.startsWith("Not") || op.equals("IsNotNull");
        switch (op.replaceFirst("^Not", "").replace("IsNotNull", "IsNull")) {
            case "IsNull": return not != (value == null);
            case "InList": return not != operands.stream().anyMatch(o -> compare(value, o) == 0);
            case "Like": return not != String.valueOf(value).matches(String.valueOf(operands.get(0)).replace("%", ".*").replace("_", "."));
            case "Between": return not != (compare(value, operands.get(0)) >= 0 && compare(value, operands.get(1)) <= 0);
            case "EqualTo": return not != (compare(value, operands.get(0)) == 0);
            case "GreaterThan": return compare(value, operands.get(0)) > 0;
            case "GreaterThanOrEqualTo": return compare(value, operands.get(0)) >= 0;
            case "LessThan": return compare(value, operands.get(0)) < 0;
            case "LessThanOrEqualTo": return compare(value, operands.get(0)) <= 0;
            default: throw r.bad("The operator " + op + " is not supported.");
        }
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) {
            return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private Query query(BoServer.Req r) {
        Query q = queries.get(r.vars.get("id"));
        if (q == null) {
            throw r.notFound("Query", r.vars.get("id"));
        }
        return q;
    }

    private Map<String, Object> metadata(Query q) {
        List<Map<String, Object>> properties = new ArrayList<>();
        for (int i : q.objects()) {
            String[] s = ((List<String>) q.universe().get("outline")).get(i).split("\\|");
            properties.add(BoServer.map("@Name", s[1], "@Type", s[3].equals("Numeric") ? "Edm.Double" : "Edm.String", "@sap:label", s[1],
                    "@sap:itemid", "DS0.DO" + (i + 1)));
        }
        return BoServer.map("@xmlns:edmx", "http://schemas.microsoft.com/ado/2007/06/edmx", "@Version", "1.0", "edmx:DataServices",
                BoServer.map("Schema", BoServer.map("@Namespace", "sl", "@xmlns:sap", "http://www.sap.com/Protocols/SAPData",
                        "EntityType", BoServer.map("@Name", "Flow0", "Property", properties),
                        "EntityContainer", BoServer.map("@Name", "Container", "EntitySet", BoServer.map("@Name", "Flows0", "@EntityType", "sl.Flow0")))));
    }

    private Object page(BoServer.Req r) {
        Query q = query(r);
        int skip = r.intParam("$skip", 0);
        int top = r.intParam("$top", Integer.MAX_VALUE);
        List<String> objects = (List<String>) q.universe().get("outline");
        List<Map<String, Object>> entries = new ArrayList<>();
        for (List<Object> row : q.rows().subList(Math.min(skip, q.rows().size()), (int) Math.min((long) skip + top, q.rows().size()))) {
            Map<String, Object> properties = new LinkedHashMap<>();
            for (int i : q.objects()) {
                Object v = row.get(i);
                properties.put("d:" + objects.get(i).split("\\|")[1], v == null ? BoServer.map("@m:null", "true") : v);
            }
            entries.add(BoServer.map("content", BoServer.map("@type", "application/xml", "m:properties", properties)));
        }
        return xml("feed", BoServer.map("@xmlns", "http://www.w3.org/2005/Atom", "@xmlns:m",
                "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "@xmlns:d", "http://schemas.microsoft.com/ado/2007/08/dataservices",
                "title", "Flows0", "entry", entries));
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element e) {
                if (name == null || name.equals(e.getTagName())) {
                    found.add(e);
                }
                if (name != null) {
                    found.addAll(elements(e, name));
                }
            }
        }
        return found;
    }

    private static Element first(Element parent) {
        return elements(parent, null).get(0);
    }

    /** An XML answer: a map's "@name" keys are attributes, its other keys child elements (a list repeats one), other values text. */
    static BoServer.Resp xml(String name, Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb, name, value);
        return new BoServer.Resp(200, "application/xml", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void write(StringBuilder sb, String name, Object value) {
        if (value instanceof List<?> list) {
            list.forEach(v -> write(sb, name, v));
            return;
        }
        sb.append('<').append(name);
        if (value instanceof Map<?, ?> map) {
            map.forEach((k, v) -> {
                if (((String) k).startsWith("@") && v != null) {
                    sb.append(' ').append(((String) k).substring(1)).append("=\"").append(BoExport.escapeXml(v)).append('"');
                }
            });
            sb.append('>');
            map.forEach((k, v) -> {
                if (!((String) k).startsWith("@") && v != null) {
                    write(sb, (String) k, v);
                }
            });
        } else {
            sb.append('>').append(BoExport.escapeXml(Objects.toString(value, "")));
        }
        sb.append("</").append(name).append('>');
    }
}
