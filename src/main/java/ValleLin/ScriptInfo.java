package ValleLin;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A table's or procedure's script from ResourceCatalog (NAME.RSD or NAME.RSB): its rsb:info
 * (the table's properties, its attr columns, its input and output parameters) and, for each
 * script method, the rsb:set values and the operation that rsb:push or rsb:call runs.
 */
public class ScriptInfo {
    /** One operation a script runs, with the attributes its rsb:set elements give. */
    public static class Step {
        public final Map<String, String> sets;
        public final String operation;

        Step(Map<String, String> sets, String operation) {
            this.sets = sets;
            this.operation = operation;
        }
    }

    private final String schema;
    private final boolean procedure;
    private UniverseInfo info;
    private Column[] columns;
    private ProcedureParameter[] parameters;
    private final Map<String, List<Step>> methods = new LinkedHashMap<String, List<Step>>();

    private ScriptInfo(String schema, boolean procedure) {
        this.schema = schema;
        this.procedure = procedure;
    }

    /** The script of a table (NAME.RSD) or a procedure (NAME.RSB) of a schema, or null. */
    public static ScriptInfo load(String schema, String name, boolean procedure) throws ConnectorException {
        String resource = ResourceCatalog.forSchema(schema).getResource(name + (procedure ? ".RSB" : ".RSD"));
        if (resource == null) {
            return null;
        }
        ScriptInfo s = new ScriptInfo(schema, procedure);
        s.read(JsonRequestOptions.parseXml(resource).getDocumentElement(), name);
        return s;
    }

    private void read(Element root, String name) {
        Element infoElement = null;
        List<Column> cols = new ArrayList<Column>();
        List<ProcedureParameter> params = new ArrayList<ProcedureParameter>();
        List<Step> top = new ArrayList<Step>();
        Map<String, String> sets = new LinkedHashMap<String, String>();
        for (Element e : children(root)) {
            if ("rsb:info".equals(e.getNodeName())) {
                infoElement = e;
            } else if ("rsb:script".equals(e.getNodeName())) {
                List<Step> steps = new ArrayList<Step>();
                readSteps(e, new LinkedHashMap<String, String>(), steps);
                this.methods.put(e.getAttribute("method").toUpperCase(), steps);
            }
        }
        readSteps(root, sets, top);
        if (!top.isEmpty()) {
            this.methods.put("", top);
        }
        String title = name;
        ArrayList<String> props = new ArrayList<String>();
        if (infoElement != null) {
            title = infoElement.hasAttribute("title") ? infoElement.getAttribute("title") : name;
            NamedNodeMap attrs = infoElement.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                props.add(attrs.item(i).getNodeName());
                props.add(attrs.item(i).getNodeValue());
            }
            for (Element e : children(infoElement)) {
                Map<String, String> attributes = attributes(e);
                if ("attr".equals(e.getNodeName())) {
                    cols.add(column(title, cols.size(), attributes));
                } else if ("input".equals(e.getNodeName()) || "output".equals(e.getNodeName())) {
                    int direction = "input".equals(e.getNodeName()) ? 1 : 4;
                    params.add(new ProcedureParameter(ConnectionHandle.CATALOG, this.schema, title, params.size() + 1, direction,
                        sqlType(attributes.get("xs:type")), StringUtil.toInt(attributes.get("columnsize"), 0), attributes));
                }
            }
        }
        String type = this.procedure ? "PROCEDURE" : tableType(title);
        this.info = new UniverseInfo(ConnectionHandle.CATALOG, this.schema, title,
            infoElement == null ? "" : infoElement.getAttribute("description"), title, type, this.procedure, props);
        this.columns = cols.toArray(new Column[0]);
        this.parameters = params.toArray(new ProcedureParameter[0]);
    }

    /** A table of ResourceCatalog's list is a TABLE or VIEW; the system tables are SYSTEM TABLE. */
    private String tableType(String title) {
        try {
            for (String[] t : ResourceCatalog.forSchema(this.schema).getTables()) {
                for (int i = 1; i + 1 < t.length; i += 2) {
                    if ("title".equals(t[i]) && t[i + 1].equalsIgnoreCase(title)) {
                        return t[0];
                    }
                }
            }
        } catch (ConnectorException ignored) {
            // an unknown schema has no tables
        }
        return "SYSTEM TABLE";
    }

    private static void readSteps(Element parent, Map<String, String> sets, List<Step> steps) {
        for (Element e : children(parent)) {
            switch (e.getNodeName()) {
                case "rsb:set":
                    sets.put(e.getAttribute("attr"), e.getAttribute("value"));
                    break;
                case "rsb:push":
                case "rsb:call":
                    if (e.hasAttribute("op")) {
                        steps.add(new Step(new LinkedHashMap<String, String>(sets), e.getAttribute("op")));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Column column(String table, int index, Map<String, String> attributes) {
        Hashtable<String, String> attrs = new Hashtable<String, String>(attributes);
        int type = sqlType(attributes.get("xs:type"));
        int size = StringUtil.toInt(attributes.get("columnsize"), type == Types.VARCHAR ? TypeInfo.TEXT_SIZE : 0);
        boolean readOnly = StringUtil.toBoolean(attributes.get("readonly"), false);
        return new Column(index, ConnectionHandle.CATALOG, this.schema, table, table, attributes.get("name"), attributes.get("name"), 0, type, size, 0,
            false, true, false, readOnly, true, !readOnly, false, null, null, attrs);
    }

    /** The java.sql.Types code of a script's xs:type. */
    public static int sqlType(String xsType) {
        switch (StringUtil.normalize(StringUtil.ifEmpty(xsType, "string"))) {
            case "int":
            case "integer":
                return Types.INTEGER;
            case "long":
                return Types.BIGINT;
            case "bool":
            case "boolean":
                return Types.BOOLEAN;
            case "datetime":
                return Types.TIMESTAMP;
            case "date":
                return Types.DATE;
            case "time":
                return Types.TIME;
            case "double":
            case "float":
                return Types.DOUBLE;
            case "decimal":
                return Types.DECIMAL;
            default:
                return Types.VARCHAR;
        }
    }

    private static List<Element> children(Node parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                list.add((Element) c);
            }
        }
        return list;
    }

    private static Map<String, String> attributes(Element e) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            m.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return m;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.info.getName();
    }

    public boolean isProcedure() {
        return this.procedure;
    }

    public UniverseInfo getInfo() {
        return this.info;
    }

    public Column[] getColumns() {
        return this.columns;
    }

    public ItemMap getItemMap() {
        return new ItemMap(this.columns);
    }

    public ProcedureParameter[] getParameters() {
        return this.parameters;
    }

    /** The steps a script method runs; a script without method blocks runs its steps for every method. */
    public List<Step> getSteps(String method) throws ConnectorException {
        List<Step> steps = this.methods.get(method);
        if (steps == null && this.methods.keySet().stream().noneMatch(m -> !m.isEmpty())) {
            steps = this.methods.get("");
        }
        if (steps == null) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The table [{0}] does not support {1}.", getName(), verb(method));
        }
        return steps;
    }

    private static String verb(String method) {
        switch (method) {
            case "GET": return "SELECT";
            case "POST": return "INSERT";
            case "MERGE": return "UPDATE";
            default: return method;
        }
    }

    /** The script of a table or procedure given as text, such as a schema file that CreateSchema wrote. */
    public static ScriptInfo parse(String schema, String name, String text, boolean procedure) throws ConnectorException {
        ScriptInfo s = new ScriptInfo(schema, procedure);
        s.read(JsonRequestOptions.parseXml(text).getDocumentElement(), name);
        return s;
    }
}
