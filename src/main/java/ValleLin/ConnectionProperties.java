package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The context of one operation: its inputs (named without regard to case, with objects such as
 * "stream:InputStream"), the output row being written and the rows committed so far.
 * It also runs item requests: an HTTP request described by a ResultRow ("url", "requesttype",
 * "postdata", "header:name"/"header:value") whose XML or JSON answer is split into rows at
 * "repeatelementxpath"; nested elements become names such as folder_name, folder_1_name,
 * item_id and item@attribute.
 */
public class ConnectionProperties {
    /** The time (epoch seconds) that save() writes with the OAuth values. */
    static final String SAVED_AT = "saved_at";
    private final ConnectionHandle connection;
    private final TreeMap<String, String> inputs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final TreeMap<String, Object> objects = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final TreeMap<String, String> kept = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final List<ResultRow> rows = new ArrayList<ResultRow>();
    private ResultRow current = new ResultRow();
    private final Output output = new Output();
    private OperationListener listener;

    /** The output row's state, which a sub-operation may reset. */
    public class Output {
        public void setMap(HashMap map) {
            ConnectionProperties.this.current = new ResultRow();
        }

        public void setList(Vector list) {
            ConnectionProperties.this.current = new ResultRow();
        }
    }

    public ConnectionProperties(ConnectionHandle connection) {
        this.connection = connection;
    }

    public ConnectionHandle getConnection() {
        return this.connection;
    }

    public String get(String name) {
        return this.inputs.get(name);
    }

    public void setInput(String name, String value) {
        if (value == null) {
            this.inputs.remove(name);
        } else {
            this.inputs.put(name, value);
        }
    }

    public Map<String, String> getInputs() {
        return this.inputs;
    }

    /** An object given to the operation; "connection" and "logger" are the connection's own unless given. */
    public Object getObject(String name) {
        Object o = this.objects.get(name);
        if (o == null && "connection".equalsIgnoreCase(name)) {
            return this.connection;
        }
        return o == null && "logger".equalsIgnoreCase(name) && this.connection != null ? this.connection.getLogger() : o;
    }

    public Object getAttribute(String name) {
        return getObject(name);
    }

    public void setAttribute(String name, Object value) {
        setObject(name, value);
    }

    public String getProperty(String name) {
        return get(name);
    }

    /** Sets an input that the OAuth flow keeps (token, token_secret, param:...): save() writes these. */
    public void setProperty(String name, String value) {
        setInput(name, value);
        this.kept.put(name, value);
    }

    /** The inputs as an item (the OAuth options of the operation). */
    public ResultRow getConfig() {
        ResultRow row = new ResultRow();
        this.inputs.forEach(row::put);
        return row;
    }

    public ResultRow getOptions() {
        return getConfig();
    }

    public void setObject(String name, Object value) {
        this.objects.put(name, value);
    }

    public void set(String name, String value) {
        this.current.put(name, value);
    }

    /**
     * Writes the values the OAuth flow kept (setProperty) and the time to the file of the
     * OAuthSettingsLocation setting, holding the file's lock (FileLock) meanwhile.
     */
    public void save() throws ConnectorException {
        java.util.Properties values = new java.util.Properties();
        this.kept.forEach((k, v) -> values.setProperty(k, StringUtil.defaultIfNull(v, "")));
        values.setProperty(SAVED_AT, String.valueOf(System.currentTimeMillis() / 1000));
        java.io.StringWriter text = new java.io.StringWriter();
        try {
            values.store(text, null);
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
        tokenFile(text.toString());
    }

    /** What save() wrote to the OAuthSettingsLocation file (read under its lock), or null when there is none. */
    public ResultRow load() throws ConnectorException {
        String text = tokenFile(null);
        if (text == null) {
            return null;
        }
        java.util.Properties values = new java.util.Properties();
        try {
            values.load(new java.io.StringReader(text));
        } catch (java.io.IOException e) {
            throw ExceptionFactory.wrap(e);
        }
        ResultRow row = new ResultRow();
        values.forEach((k, v) -> row.put((String) k, (String) v));
        return row;
    }

    /** Writes the OAuth settings file (text), or reads it (null), under its lock; null without OAuthSettingsLocation. */
    private String tokenFile(String text) throws ConnectorException {
        String path = this.connection == null ? null : this.connection.getProperty("OAuthSettingsLocation");
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        FileLock file = new FileLock(path);
        try {
            file.acquire("oauth", 10000);
            try {
                if (text != null) {
                    file.writeValue("oauth", text);
                    return text;
                }
                return file.readValue("oauth");
            } finally {
                file.release("oauth");
            }
        } catch (Exception e) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "Could not use the OAuth settings file [{0}]: {1}", path, StringUtil.getMessage(e));
        }
    }

    /** An entry of the output row, such as the ERROR that a failed OAuth request leaves. */
    public void addEntry(String name, String value) {
        set(name, value);
    }

    /** The output row being written: the record a response handler has just read. */
    public ResultRow getRecord() {
        return this.current;
    }

    /** An object given to the operation, such as the paging cursor's "statestore". */
    public void set(String name, Object value) {
        setObject(name, value);
    }

    public void commitRow() {
        commit(this.current);
        this.current = new ResultRow();
    }

    private void commit(ResultRow row) {
        this.rows.add(row);
        if (this.listener != null) {
            this.listener.rowCommitted(row);
        }
    }

    /** Drops the output row being written. */
    public void skipCurrent() {
        this.current = new ResultRow();
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public List<ResultRow> getRows() {
        return this.rows;
    }

    public Output getOutput() {
        return this.output;
    }

    public ResultRow createRow() {
        return new ResultRow();
    }

    /** Runs a sub-operation in a context of its own and gives back its rows. */
    public ResultRow[] fetch(Initializable operation, Object unused) throws ConnectorException {
        return buildParams(operation, new ResultRow());
    }

    /** Runs a sub-operation (such as an OAuth token request) with these inputs and params over them; gives back its rows. */
    public ResultRow[] buildParams(Initializable operation, ResultRow params) throws ConnectorException {
        ConnectionProperties sub = new ConnectionProperties(this.connection);
        sub.inputs.putAll(this.inputs);
        sub.objects.putAll(this.objects);
        for (String name : params.keys()) {
            sub.setInput(name, params.get(name));
        }
        operation.initialize(sub);
        return sub.rows.toArray(new ResultRow[0]);
    }

    /** The same, with the sub-operation's rows committed as this operation's output. */
    public void appendParams(Initializable operation, ResultRow params) throws ConnectorException {
        for (ResultRow r : buildParams(operation, params)) {
            commit(r);
        }
    }

    /** Runs an item request; its rows are committed as this operation's output. */
    public void execute(RequestSource source, ResultRow request) throws ConnectorException {
        for (ResultRow r : executeForResults(source, request)) {
            commit(r);
        }
    }

    public ResultRow[] executeForResults(RequestSource source, ResultRow request) throws ConnectorException {
        List<ResultRow> result = new ArrayList<ResultRow>();
        run(source, request, result);
        return result.toArray(new ResultRow[0]);
    }

    public void execute(RequestSource source, ResultRow request, ResponseHandler handler) throws ConnectorException {
        List<ResultRow> result = new ArrayList<ResultRow>();
        run(source, request, result);
        for (ResultRow r : result) {
            handler.readRow(r);
        }
    }

    private void run(RequestSource source, ResultRow request, List<ResultRow> result) throws ConnectorException {
        RequestSettings settings = new RequestSettings(this.connection);
        String url = request.get("url");
        if (StringUtil.toBoolean(request.get("getannotations"), false)) {
            // the annotations of an OData service are in its metadata document
            int query = url.indexOf('?');
            url = query < 0 ? url + "/$metadata" : url.substring(0, query) + "/$metadata" + url.substring(query);
        }
        settings.setUrl(url);
        if (!StringUtil.isEmpty(request.get("contenttype"))) {
            settings.setContentType(request.get("contenttype"));
        }
        settings.setAccept(StringUtil.ifEmpty(request.get("accept"), "application/xml"));
        if (!StringUtil.isEmpty(request.get("header:name"))) {
            settings.setHeader(request.get("header:name"), request.get("header:value"));
        }
        for (String p : StringUtil.split(request.get("errormessagepath"), ',')) {
            settings.addErrorMessagePath(p);
        }
        for (String p : StringUtil.split(request.get("errorcodepath"), ',')) {
            settings.addErrorCodePath(p);
        }
        final byte[][] body = new byte[1][];
        final String[] type = new String[1];
        HttpRequest http = new HttpRequest(settings, (contentType, bytes) -> {
            body[0] = bytes;
            type[0] = contentType;
        });
        http.setPostData(request.get("postdata"));
        http.execute(StringUtil.ifEmpty(request.get("requesttype"), "GET"));
        if (body[0] == null || (source != null && source.readResponse(request, type[0], body[0]))) {
            return;
        }
        if ("text".equalsIgnoreCase(request.get("responseformat"))) {
            ResultRow row = new ResultRow();
            row.put("response", new String(body[0], StandardCharsets.UTF_8).trim());
            result.add(row);
            return;
        }
        String text = new String(body[0], StandardCharsets.UTF_8).trim();
        String repeat = StringUtil.ifEmpty(request.get("repeatelementxpath"), "/*");
        if (!JsonRequestOptions.isXml(type[0], text)) {
            for (com.fasterxml.jackson.databind.JsonNode n : JsonRequestOptions.select(JsonRequestOptions.parseJson(text), repeat)) {
                ResultRow row = new ResultRow();
                n.fields().forEachRemaining(e -> row.put(e.getKey(), JsonRequestOptions.textOf(e.getValue())));
                result.add(row);
            }
            return;
        }
        org.w3c.dom.Document doc = JsonRequestOptions.parseXml(text);
        for (Node n : JsonRequestOptions.selectXml(doc, repeat)) {
            ResultRow row = new ResultRow();
            flatten((Element) n, "", row);
            result.add(row);
        }
        String[] paths = StringUtil.split(request.get("elementpath"), ',');
        String[] names = StringUtil.split(request.get("elementname"), ',');
        for (int i = 0; i < paths.length && i < names.length && !result.isEmpty(); i++) {
            List<Node> found = JsonRequestOptions.selectXml(doc, paths[i]);
            if (!found.isEmpty()) {
                result.get(0).put(names[i], found.get(0).getTextContent());
            }
        }
    }

    /** Child elements by name; the second and later of one name get _1, _2 ... */
    private static void flatten(Element e, String prefix, ResultRow row) {
        Map<String, Integer> seen = new HashMap<String, Integer>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) {
                continue;
            }
            String name = localName(c);
            int n = seen.merge(name, 1, Integer::sum) - 1;
            String key = prefix + name + (n == 0 ? "" : "_" + n);
            Element child = (Element) c;
            for (int i = 0; i < child.getAttributes().getLength(); i++) {
                Node a = child.getAttributes().item(i);
                row.put(key + "@" + localName(a), a.getNodeValue());
            }
            boolean hasChildren = false;
            for (Node g = child.getFirstChild(); g != null; g = g.getNextSibling()) {
                hasChildren |= g instanceof Element;
            }
            if (hasChildren) {
                flatten(child, key + "_", row);
            } else {
                row.put(key, child.getTextContent());
            }
        }
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        return name.indexOf(':') >= 0 ? name.substring(name.indexOf(':') + 1) : name;
    }
}
