// Stand-in for the SAP BusinessObjects BI RESTful web services (biprws), for tests and trying the driver; not the real server.
package ValleLin.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A small working stand-in for the SAP BusinessObjects BI RESTful web services under {@code /biprws/}:
 * logon tokens, the v1 (users, user groups, documents, instances, upload) and Raylight (Web Intelligence
 * documents, reports, elements, comments, schedules, parameters, exports, connections, universes) endpoints
 * the driver calls, working on in-memory data seeded at start ({@link BoStore}). Lists page, sort and filter,
 * changes are kept, errors come as {@code {"error_code","message"}} (or XML when the request accepts XML).
 */
@SuppressWarnings("unchecked")
public final class BoServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter V1_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter RL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter FLEX_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd['T'HH:mm[:ss]]")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0).toFormatter();
    private static final Set<String> AUTH_TYPES = Set.of("secenterprise", "secldap", "secwinad");
    private static final Set<String> LIST_PARAMS = Set.of("page", "pagesize", "offset", "limit", "sort");
    private static final Set<String> IGNORED_KEYS = Set.of("id", "cuid", "__metadata");
    private static final List<String> STATES = List.of("Unused", "Original", "Modified");
    private static final Set<String> FORMATS = Set.of("webi", "pdf", "xls", "xlsx", "csv", "txt");
    private static final Set<String> RECURRENCES = Set.of("now", "once", "hourly", "daily", "weekly", "monthly", "nthDayOfMonth",
            "firstMondayOfMonth", "lastDayOfMonth", "xDayOfNthWeekOfMonth", "calendar");
    private static final Set<String> UNITS = Set.of("metric", "millimeter", "point", "pixel");

    private static final Map<String, String> USER_FIELDS = fields("fullname", "fullname", "email", "email", "emailaddress", "email",
            "description", "description", "title", "title", "disabled", "disabled", "isaccountdisabled", "disabled",
            "forcepasswordchange", "forcepasswordchange", "ispasswordtochangeatnextlogon", "forcepasswordchange",
            "allowchangepassword", "allowchangepassword", "ispasswordchangeallowed", "allowchangepassword",
            "passwordexpire", "passwordexpire", "ispasswordexpiryallowed", "passwordexpire", "connection", "connection",
            "password", "password");
    private static final Map<String, String> GROUP_FIELDS = fields("name", "name", "description", "description", "keywords", "keywords");
    private static final Map<String, String> DOCUMENT_FIELDS = fields("name", "name", "description", "description",
            "keywords", "keywords", "parentid", "parentid");
    private static final Map<String, String> REPORT_FIELDS = fields("name", "name", "showdatachanges", "showDataChanges",
            "showfolding", "showFolding", "paginationmode", "paginationMode");

    private final BoStore store = new BoStore();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> samlSessions = new HashMap<>();
    private boolean samlRedirect;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ZoneId zone;
    private HttpServer http;
    private ExecutorService executor;
    private int logoffs;
    private int tokenSeq = 5000;

    private BoServer(ZoneId zone) {
        this.zone = zone;
        store.seed();
        registerRoutes();
    }

    // ------------------------------------------------------------------ public API

    /** Starts on 127.0.0.1; args: [port (default 8099)] [server time zone (default Europe/Paris)]. Runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String zone = args.length > 1 ? args[1] : System.getProperty("bo.timezone", "Europe/Paris");
        BoServer server = start(port, zone);
        System.out.println("SAP BusinessObjects BI REST stand-in (not the real server) at " + server.getBaseUrl());
        System.out.println("Server time zone: " + server.getTimeZone());
        System.out.println("Users (name / password):");
        for (Map<String, Object> u : server.items("users")) {
            System.out.println("  " + u.get("id") + "  " + u.get("name") + " / " + u.get("password") + (Boolean.TRUE.equals(u.get("disabled")) ? "  (disabled)" : ""));
        }
        for (String kind : List.of("usergroups", "folders", "documents", "connections", "bwconnections", "universes")) {
            System.out.println(kind + ": " + server.items(kind).stream().map(r -> r.get("id") + "=" + r.get("name")).collect(Collectors.joining(", ")));
        }
    }

    public static BoServer start(int port) {
        return start(port, System.getProperty("bo.timezone", "Europe/Paris"));
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the given server time zone id. */
    public static BoServer start(int port, String timeZone) {
        BoServer server = new BoServer(ZoneId.of(timeZone));
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bo-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/biprws/";
    }

    public String getTimeZone() {
        return zone.getId();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Test hook: every logon token issued so far becomes invalid. */
    public void expireTokens() {
        synchronized (store) {
            tokens.clear();
        }
    }

    /** Test hook: the SAML consumer (saml/SSO) sends the browser on to the portal instead of answering a logon token. */
    public void setSamlRedirect(boolean samlRedirect) {
        synchronized (store) {
            this.samlRedirect = samlRedirect;
        }
    }

    /** Test hook: how many logoffs were accepted. */
    public int getLogoffCount() {
        synchronized (store) {
            return logoffs;
        }
    }

    /** Test hook: copies of the stored items of a kind (users, usergroups, folders, documents, reports, elements,
     *  comments, schedules, instances, connections, bwconnections, universes). Times are {@link Instant}s. */
    public List<Map<String, Object>> items(String kind) {
        synchronized (store) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> row : store.rows(kind)) {
                copy.add(new LinkedHashMap<>(row));
            }
            return copy;
        }
    }

    /** Test hook: a copy of one stored item, or null. */
    public Map<String, Object> item(String kind, int id) {
        synchronized (store) {
            Map<String, Object> row = store.find(kind, id);
            return row == null ? null : new LinkedHashMap<>(row);
        }
    }

    /** Test hook: the bytes kept for a document (uploaded files and the seeded non-WebI files), or null. */
    public byte[] fileContent(int documentId) {
        synchronized (store) {
            Map<String, Object> d = store.find("documents", documentId);
            return d == null || d.get("content") == null ? null : ((byte[]) d.get("content")).clone();
        }
    }

    // ------------------------------------------------------------------ plumbing

    /** An error answered in the shape the driver reads. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(String method, String[] parts, boolean open, Handler handler) {
        Map<String, String> match(String[] segments) {
            if (segments.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                } else if (!parts[i].equalsIgnoreCase(segments[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One request: path below /biprws/, query (names case-insensitive), body, session user. */
    static final class Req {
        final String method;
        final String path;
        final String accept;
        final Headers headers;
        final byte[] body;
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, String> vars = Map.of();
        Map<String, Object> user;
        String token;
        private JsonNode json;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            this.headers = ex.getRequestHeaders();
            this.accept = Objects.toString(headers.getFirst("Accept"), "");
            this.body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    // an unencoded '+' decodes to a space: sort and time parsing take a leading/offset space as '+'
                    query.put(name, decode(value));
                }
            }
        }

        boolean raylight() {
            return path.startsWith("raylight/");
        }

        boolean acceptsXml() {
            return accept.toLowerCase(Locale.ROOT).contains("xml");
        }

        Fail notFound(String what, Object id) {
            String code = raylight() ? "WSR 00100" : "RWS 00057";
            return new Fail(404, code, what + " " + id + " does not exist. (" + code + ")");
        }

        Fail bad(String message) {
            String code = raylight() ? "WSR 00200" : "RWS 00070";
            return new Fail(400, code, message + " (" + code + ")");
        }

        String param(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw bad("The parameter " + name + " must be an integer, not '" + v + "'.");
            }
        }

        boolean boolParam(String name, boolean def) {
            String v = param(name);
            if (v == null) {
                return def;
            }
            if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(v);
            }
            throw bad("The parameter " + name + " must be true or false, not '" + v + "'.");
        }

        boolean hasBody() {
            return !new String(body, StandardCharsets.UTF_8).isBlank();
        }

        JsonNode json() {
            if (json == null) {
                if (!hasBody()) {
                    throw bad("A JSON body is required.");
                }
                try {
                    json = JSON.readTree(body);
                } catch (IOException e) {
                    throw bad("The body is not valid JSON: " + e.getMessage().lines().findFirst().orElse("") + ".");
                }
                if (!json.isObject()) {
                    throw bad("The body must be a JSON object.");
                }
            }
            return json;
        }

        /** The JSON object under the given key of the body, e.g. "document" in {"document":{...}}. */
        JsonNode object(String key) {
            JsonNode node = field(json(), key);
            if (node == null || !node.isObject()) {
                throw bad("The body must be {\"" + key + "\":{...}}.");
            }
            return node;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String accept = Objects.toString(ex.getRequestHeaders().getFirst("Accept"), "");
        Resp resp;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (!raw.equals("/biprws") && !raw.startsWith("/biprws/")) {
                throw new Fail(404, "RWS 00015", "Not found: " + raw + " (the stand-in serves /biprws/ only). (RWS 00015)");
            }
            String path = Arrays.stream(raw.substring("/biprws".length()).split("/+"))
                    .filter(s -> !s.isEmpty()).map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).collect(Collectors.joining("/"));
            Req r = new Req(ex, path);
            synchronized (store) {
                resp = dispatch(r);
            }
        } catch (Fail f) {
            resp = error(f, accept);
        } catch (Exception e) {
            e.printStackTrace();
            resp = error(new Fail(500, "RWS 00001", "Internal error of the stand-in: " + e + " (RWS 00001)"), accept);
        }
        Headers h = ex.getResponseHeaders();
        resp.headers.forEach(h::set);
        if (resp.type != null) {
            h.set("Content-Type", resp.type);
        }
        byte[] body = resp.body == null ? new byte[0] : resp.body;
        ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private Resp dispatch(Req r) throws Exception {
        String[] segments = r.path.isEmpty() ? new String[0] : r.path.split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = route.match(segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (!route.method().equals(r.method)) {
                continue;
            }
            r.vars = vars;
            if (!route.open()) {
                authenticate(r);
            }
            Object result = route.handler().handle(r);
            return result instanceof Resp ? (Resp) result : new Resp(200, "application/json", JSON.writeValueAsBytes(result));
        }
        if (pathKnown) {
            throw new Fail(405, "RWS 00016", "The method " + r.method + " is not supported on " + r.path + ". (RWS 00016)");
        }
        throw new Fail(404, "RWS 00015", "The resource " + r.path + " does not exist. (RWS 00015)");
    }

    private static Resp error(Fail f, String accept) {
        if (accept.toLowerCase(Locale.ROOT).contains("xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><error_code>" + BoExport.escapeXml(f.code)
                    + "</error_code><message>" + BoExport.escapeXml(f.getMessage()) + "</message></error>";
            return new Resp(f.status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new Resp(f.status, "application/json", JSON.writeValueAsBytes(map("error_code", f.code, "message", f.getMessage())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void authenticate(Req r) {
        String token = r.headers.getFirst("X-SAP-LogonToken");
        if (token != null) {
            token = token.trim();
            if (token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) {
                token = token.substring(1, token.length() - 1);
            }
        }
        Integer userId = token == null ? null : tokens.get(token);
        Map<String, Object> user = userId == null ? null : store.find("users", userId);
        if (user == null) {
            throw new Fail(401, "FWB 00003", "Invalid session token or timed out. (FWB 00003)");
        }
        r.user = user;
        r.token = token;
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), false, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), true, handler));
    }

    private void registerRoutes() {
        open("GET", "logon/long", this::logonTemplate);
        open("POST", "logon/long", this::logon);
        open("POST", "saml/SSO", this::samlConsumer);
        open("GET", "v1/logon/saml", this::samlLogon);
        on("POST", "logoff", this::logoff);
        on("GET", "v1/timezone", r -> map("name", zone.getId()));
        on("GET", "sl/v1/universes", r -> list(r, "offset", store.rows("universes"), this::slUniverse, "universes", "universe"));
        new BoSemanticLayer(store).register(this::on);

        on("GET", "v1/users", r -> list(r, "pages", store.rows("users"), this::userEntry, "entries"));
        on("POST", "v1/users/user", this::createUser);
        on("GET", "v1/users/{id}", r -> userDetail(item(r, "users", "id", "User")));
        on("PUT", "v1/users/{id}", this::updateUser);
        on("DELETE", "v1/users/{id}", this::deleteUser);

        on("GET", "v1/usergroups", r -> list(r, "pages", store.rows("usergroups"), this::groupEntry, "entries"));
        on("POST", "v1/usergroups/usergroup", this::createGroup);
        on("GET", "v1/usergroups/{id}", r -> groupDetail(item(r, "usergroups", "id", "User group")));
        on("PUT", "v1/usergroups/{id}", this::updateGroup);
        on("DELETE", "v1/usergroups/{id}", this::deleteGroup);
        on("GET", "v1/usergroups/{id}/users", r -> members(r, "users", this::memberUser));
        on("PUT", "v1/usergroups/{id}/users", r -> addMembers(r, "users"));
        on("DELETE", "v1/usergroups/{id}/users", r -> removeMembers(r, "users"));
        on("GET", "v1/usergroups/{id}/usergroups", r -> members(r, "groups", this::memberGroup));
        on("PUT", "v1/usergroups/{id}/usergroups", r -> addMembers(r, "groups"));
        on("DELETE", "v1/usergroups/{id}/usergroups", r -> removeMembers(r, "groups"));

        on("GET", "v1/documents", r -> list(r, "pages", store.rows("documents"), this::documentEntry, "entries"));
        on("GET", "v1/documents/{id}", r -> documentDetail(item(r, "documents", "id", "Document")));
        on("PUT", "v1/documents/{id}", this::updateDocument);
        on("DELETE", "v1/documents/{id}", r -> deleteDocument(r, item(r, "documents", "id", "Document")));
        on("GET", "v1/documents/{id}/instances", this::instances);
        on("POST", "infostore/folder/{id}/file", this::upload);

        on("GET", "raylight/v1/connections", r -> list(r, "offset", store.rows("connections"), this::connectionEntry, "connections", "connection"));
        on("GET", "raylight/v1/connections/{id}", r -> map("connection", connectionDetail(item(r, "connections", "id", "Connection"))));
        on("GET", "raylight/v1/bwconnections", r -> list(r, "offset", store.rows("bwconnections"), this::bwEntry, "bwconnections", "bwconnection"));
        on("GET", "raylight/v1/bwconnections/{id}", r -> map("bwconnection", bwDetail(item(r, "bwconnections", "id", "BW connection"))));
        on("GET", "raylight/v1/universes", r -> list(r, "offset", store.rows("universes"), this::universeEntry, "universes", "universe"));
        on("GET", "raylight/v1/universes/{id}", r -> map("universe", universeDetail(item(r, "universes", "id", "Universe"))));
        on("GET", "raylight/v1/universes/{id}/capabilities", r -> map("capabilities", capabilities(item(r, "universes", "id", "Universe"))));

        on("GET", "raylight/v1/documents", r -> list(r, "offset", webiDocuments(), this::webiEntry, "documents", "document"));
        on("POST", "raylight/v1/documents", this::createWebi);
        on("GET", "raylight/v1/documents/{id}", this::getWebi);
        on("PUT", "raylight/v1/documents/{id}", this::putWebi);
        on("DELETE", "raylight/v1/documents/{id}", r -> deleteDocument(r, webi(r)));
        on("GET", "raylight/v1/documents/{id}/parameters", this::parameters);
        on("PUT", "raylight/v1/documents/{id}/parameters", this::answerParameters);
        on("GET", "raylight/v1/documents/{id}/schedules", r -> list(r, "none", children(webi(r), "schedules"), this::scheduleEntry, "schedules", "schedule"));
        on("POST", "raylight/v1/documents/{id}/schedules", this::createSchedule);
        on("GET", "raylight/v1/documents/{id}/schedules/{sid}", r -> map("schedule", scheduleDetail(schedule(r))));
        on("DELETE", "raylight/v1/documents/{id}/schedules/{sid}", this::deleteSchedule);
        on("GET", "raylight/v1/documents/{id}/reports", r -> list(r, "none", children(webi(r), "reports"), this::reportEntry, "reports", "report"));
        on("POST", "raylight/v1/documents/{id}/reports", this::createReport);
        on("GET", "raylight/v1/documents/{id}/reports/{rid}", r -> map("report", reportDetail(report(r))));
        on("PUT", "raylight/v1/documents/{id}/reports/{rid}", this::updateReport);
        on("DELETE", "raylight/v1/documents/{id}/reports/{rid}", this::deleteReport);
        on("GET", "raylight/v1/documents/{id}/reports/{rid}/elements", r -> list(r, "none", reportChildren(report(r), "elements"), this::elementEntry, "elements", "element"));
        on("GET", "raylight/v1/documents/{id}/reports/{rid}/pages/comments", r -> list(r, "none", reportChildren(report(r), "comments"), this::commentEntry, "comments", "comment"));
        on("GET", "raylight/v1/documents/{id}/reports/{rid}/elements/{eid}/comments", r -> list(r, "none", elementComments(element(r)), this::commentEntry, "comments", "comment"));
        on("POST", "raylight/v1/documents/{id}/reports/{rid}/elements/{eid}/comments", this::createComment);
        on("PUT", "raylight/v1/documents/{id}/reports/{rid}/elements/{eid}/comments/{cid}", this::updateComment);
        on("DELETE", "raylight/v1/documents/{id}/reports/{rid}/elements/{eid}/comments/{cid}", this::deleteComment);
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> map(Object... keyValues) {
        return BoStore.row(keyValues);
    }

    private static Map<String, String> fields(String... pairs) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> success(String message, Object id) {
        return map("success", map("message", message, "id", id));
    }

    private String v1Time(Object instant) {
        return instant == null ? null : V1_TIME.format(((Instant) instant).atZone(zone));
    }

    private String raylightTime(Object instant) {
        return instant == null ? null : RL_TIME.format(((Instant) instant).atZone(zone));
    }

    private Instant parseTime(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().replaceFirst(" (\\d\\d:?\\d\\d)$", "+$1");
        try {
            TemporalAccessor parsed = FLEX_TIME.parse(t);
            return parsed.isSupported(ChronoField.OFFSET_SECONDS) ? OffsetDateTime.from(parsed).toInstant()
                    : LocalDateTime.from(parsed).atZone(zone).toInstant();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Case-insensitive field of a JSON object, or null. */
    static JsonNode field(JsonNode object, String key) {
        for (Iterator<String> it = object.fieldNames(); it.hasNext(); ) {
            String name = it.next();
            if (name.equalsIgnoreCase(key)) {
                return object.get(name);
            }
        }
        return null;
    }

    private static String text(Req r, JsonNode object, String key) {
        JsonNode node = field(object, key);
        if (node == null || node.isNull()) {
            return null;
        }
        if (!node.isValueNode()) {
            throw r.bad("The property '" + key + "' must be a plain value.");
        }
        return node.asText();
    }

    private static boolean bool(Req r, JsonNode object, String key, boolean def) {
        JsonNode node = field(object, key);
        if (node == null || node.isNull()) {
            return def;
        }
        if (node.isBoolean()) {
            return node.asBoolean();
        }
        if (node.isTextual() && (node.asText().equalsIgnoreCase("true") || node.asText().equalsIgnoreCase("false"))) {
            return Boolean.parseBoolean(node.asText());
        }
        throw r.bad("The property '" + key + "' must be true or false.");
    }

    private static Integer integer(JsonNode node) {
        if (node != null && node.isIntegralNumber()) {
            return node.asInt();
        }
        if (node != null && node.isTextual()) {
            try {
                return Integer.parseInt(node.asText().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static void onlyKeys(Req r, JsonNode object, Set<String> allowed) {
        for (Iterator<String> it = object.fieldNames(); it.hasNext(); ) {
            String name = it.next();
            if (allowed.stream().noneMatch(name::equalsIgnoreCase)) {
                throw r.bad("The property '" + name + "' is unknown here.");
            }
        }
    }

    /** Copies the body's fields onto a stored row (keys matched case-insensitively, through the alias map). */
    private static void apply(Req r, Map<String, Object> row, JsonNode body, Map<String, String> fields) {
        for (Map.Entry<String, JsonNode> e : body.properties()) {
            String key = e.getKey().toLowerCase(Locale.ROOT);
            if (IGNORED_KEYS.contains(key)) {
                continue;
            }
            String target = fields.get(key);
            if (target == null) {
                throw r.bad("The property '" + e.getKey() + "' is unknown or cannot be changed.");
            }
            JsonNode v = e.getValue();
            Object current = row.get(target);
            Object value;
            if (v.isNull()) {
                value = current instanceof String || current == null ? "" : current;
            } else if (current instanceof Boolean) {
                value = bool(r, body, e.getKey(), false);
            } else if (current instanceof Integer) {
                value = integer(v);
                if (value == null) {
                    throw r.bad("The property '" + e.getKey() + "' must be an integer.");
                }
            } else if (v.isValueNode()) {
                value = v.asText();
            } else {
                throw r.bad("The property '" + e.getKey() + "' must be a plain value.");
            }
            row.put(target, value);
        }
    }

    /** The stored item whose id is the path variable, or 404 naming the id. */
    private Map<String, Object> item(Req r, String kind, String var, String what) {
        String raw = r.vars.get(var);
        Integer id = integer(JSON.getNodeFactory().textNode(raw));
        Map<String, Object> row = id == null ? null : store.find(kind, id);
        if (row == null) {
            throw r.notFound(what, raw);
        }
        return row;
    }

    private int folderId(String name) {
        return (Integer) store.findByName("folders", name).get("id");
    }

    private String cuidOf(String kind, Object id) {
        Map<String, Object> row = id instanceof Integer ? store.find(kind, (Integer) id) : null;
        return row == null ? null : (String) row.get("cuid");
    }

    /** Filters (query parameters named like entry keys), sorts (sort=+key|-key) and pages a list, then nests it. */
    private Map<String, Object> list(Req r, String paging, List<Map<String, Object>> rows,
                                     Function<Map<String, Object>, Map<String, Object>> render, String... path) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> e = render.apply(row);
            if (matches(e, r.query)) {
                entries.add(e);
            }
        }
        String sort = r.param("sort");
        if (sort != null) {
            boolean descending = sort.startsWith("-");
            String key = sort.replaceFirst("^[+\\- ]", "").trim();
            if (!entries.isEmpty() && entries.stream().noneMatch(e -> lookup(e, key) != null)) {
                throw r.bad("Cannot sort on '" + key + "'.");
            }
            Comparator<Map<String, Object>> order = Comparator.comparing(e -> lookup(e, key), BoServer::compareValues);
            entries.sort(descending ? order.reversed() : order);
        }
        int from = 0;
        int size = Integer.MAX_VALUE;
        if (paging.equals("pages")) {
            int page = r.intParam("page", 1);
            size = r.intParam("pagesize", 50);
            if (page < 1 || size < 1) {
                throw r.bad("page and pagesize must be positive.");
            }
            from = (int) Math.min((long) (page - 1) * size, entries.size());
        } else if (paging.equals("offset")) {
            from = r.intParam("offset", 0);
            size = r.intParam("limit", 50);
            if (from < 0 || size < 1) {
                throw r.bad("offset must not be negative and limit must be positive.");
            }
            from = Math.min(from, entries.size());
        }
        Object value = new ArrayList<>(entries.subList(from, (int) Math.min((long) from + size, entries.size())));
        for (int i = path.length - 1; i >= 0; i--) {
            value = map(path[i], value);
        }
        return (Map<String, Object>) value;
    }

    private static Object lookup(Map<String, Object> entry, String key) {
        for (Map.Entry<String, Object> e : entry.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) || e.getKey().equalsIgnoreCase("@" + key)) {
                return e.getValue() == null ? "" : e.getValue();
            }
        }
        return null;
    }

    private boolean matches(Map<String, Object> entry, Map<String, String> query) {
        for (Map.Entry<String, String> q : query.entrySet()) {
            if (LIST_PARAMS.contains(q.getKey().toLowerCase(Locale.ROOT)) || q.getValue().isEmpty()) {
                continue;
            }
            Object value = lookup(entry, q.getKey());
            if (value == null) {
                continue; // not a field of this list: ignored
            }
            Instant at = value instanceof String ? parseTime((String) value) : null;
            Instant since = parseTime(q.getValue());
            if (at != null && since != null) {
                if (at.isBefore(since)) {
                    return false;
                }
            } else if (!String.valueOf(value).equalsIgnoreCase(q.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    // ------------------------------------------------------------------ logon

    private Object logonTemplate(Req r) {
        if (r.acceptsXml() && !r.accept.toLowerCase(Locale.ROOT).contains("json")) {
            String xml = "<attrs xmlns=\"http://www.sap.com/rws/bip\"><attr name=\"userName\" type=\"string\"></attr>"
                    + "<attr name=\"password\" type=\"string\"></attr>"
                    + "<attr name=\"auth\" type=\"string\" possibilities=\"secEnterprise,secLDAP,secWinAD\">secEnterprise</attr></attrs>";
            return new Resp(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        return map("userName", "", "password", "", "auth", "secEnterprise");
    }

    private Object logon(Req r) {
        String body = new String(r.body, StandardCharsets.UTF_8).trim();
        String name;
        String password;
        String auth;
        if (body.startsWith("<")) {
            name = xmlAttr(body, "userName");
            password = xmlAttr(body, "password");
            auth = xmlAttr(body, "auth");
        } else {
            JsonNode j = r.json();
            name = text(r, j, "userName");
            password = text(r, j, "password");
            auth = text(r, j, "auth");
        }
        if (auth == null || auth.isEmpty()) {
            auth = "secEnterprise";
        }
        if (!AUTH_TYPES.contains(auth.toLowerCase(Locale.ROOT))) {
            throw new Fail(400, "FWB 00001", "The authentication type " + auth + " is not supported. (FWB 00001)");
        }
        Map<String, Object> user = name == null ? null : store.findByName("users", name);
        if (user == null || !Objects.equals(user.get("password"), password == null ? "" : password) || Boolean.TRUE.equals(user.get("disabled"))) {
            throw new Fail(401, "FWB 00008", "Enterprise authentication could not log you on. Please make sure your logon information is correct. (FWB 00008)");
        }
        String quoted = newToken(user, auth);
        Resp resp;
        if (!r.acceptsXml() && r.accept.toLowerCase(Locale.ROOT).contains("json")) {
            resp = new Resp(200, "application/json", ("{\"logonToken\":" + JSON.getNodeFactory().textNode(quoted) + "}").getBytes(StandardCharsets.UTF_8));
        } else {
            String xml = "<entry xmlns=\"http://www.w3.org/2005/Atom\"><content><attrs><attr name=\"logonToken\" type=\"string\">"
                    + quoted.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</attr></attrs></content></entry>";
            resp = new Resp(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        resp.headers.put("X-SAP-LogonToken", quoted);
        return resp;
    }

    private String newToken(Map<String, Object> user, String auth) {
        user.put("lastlogon", BoStore.now());
        String token = "127.0.0.1:6400@{3&2=" + (tokenSeq++) + ",U3&2v=127.0.0.1:6400,UP&66=60,U3&68=" + auth + ":" + user.get("name")
                + ",UP&S9=" + user.get("id") + ",U3&qe=100,U3&vz=" + Long.toHexString(random.nextLong()) + ",UP}";
        tokens.put(token, (Integer) user.get("id"));
        return "\"" + token + "\"";
    }

    /** The SAML assertion consumer: a response of the identity provider stand-ins ({@link IdpServer#verify}) logs its user on
     *  in a session (cookie JSESSIONID) and gets a logon token, or with setSamlRedirect the redirect to the portal. */
    private Object samlConsumer(Req r) throws IOException {
        String form = new String(r.body, StandardCharsets.UTF_8);
        String name = form.startsWith("SAMLResponse=") ? IdpServer.verify(URLDecoder.decode(form.substring(13), StandardCharsets.UTF_8)) : null;
        Map<String, Object> user = name == null ? null : store.findByName("users", name);
        if (user == null || Boolean.TRUE.equals(user.get("disabled"))) {
            throw new Fail(401, "FWB 00008", "The SAML response is not valid or names no user of this server. (FWB 00008)");
        }
        String session = Long.toHexString(random.nextLong());
        samlSessions.put(session, (Integer) user.get("id"));
        Resp resp = samlRedirect ? new Resp(302, null, null) : samlToken(user);
        resp.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/biprws");
        if (samlRedirect) {
            resp.headers.put("Location", "/BOE/portal/");
        }
        return resp;
    }

    /** The logon token of the SAML session in the cookie JSESSIONID. */
    private Object samlLogon(Req r) throws IOException {
        Matcher m = Pattern.compile("JSESSIONID=([^;]*)").matcher(Objects.toString(r.headers.getFirst("Cookie"), ""));
        Integer id = m.find() ? samlSessions.get(m.group(1)) : null;
        if (id == null) {
            throw new Fail(401, "FWB 00003", "Invalid session token or timed out. (FWB 00003)");
        }
        return samlToken(store.find("users", id));
    }

    private Resp samlToken(Map<String, Object> user) throws IOException {
        String quoted = newToken(user, "secSAML");
        Resp resp = new Resp(200, "application/json", JSON.writeValueAsBytes(map("logonToken", quoted)));
        resp.headers.put("X-SAP-LogonToken", quoted);
        return resp;
    }

    private static String xmlAttr(String xml, String name) {
        Matcher m = Pattern.compile("<attr\\s+name=\"" + name + "\"[^>]*>([^<]*)</attr>").matcher(xml);
        return m.find() ? m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private Object logoff(Req r) {
        tokens.remove(r.token);
        logoffs++;
        return new Resp(200, "application/xml", new byte[0]);
    }

    // ------------------------------------------------------------------ users and groups (v1)

    private Map<String, Object> userEntry(Map<String, Object> u) {
        return map("id", u.get("id"), "cuid", u.get("cuid"), "name", u.get("name"), "fullname", u.get("fullname"),
                "description", u.get("description"), "type", u.get("type"), "ownerid", u.get("ownerid"),
                "parentid", u.get("parentid"), "updated", v1Time(u.get("updated")));
    }

    private Map<String, Object> userDetail(Map<String, Object> u) {
        List<Integer> groups = new ArrayList<>();
        for (Map<String, Object> g : store.rows("usergroups")) {
            if (((List<Integer>) g.get("users")).contains(u.get("id"))) {
                groups.add((Integer) g.get("id"));
            }
        }
        return map("id", u.get("id"), "cuid", u.get("cuid"), "name", u.get("name"), "fullname", u.get("fullname"),
                "email", u.get("email"), "description", u.get("description"), "title", u.get("title"),
                "parentid", u.get("parentid"), "parentcuid", cuidOf("folders", u.get("parentid")), "inbox", u.get("inbox"),
                "disabled", u.get("disabled"), "forcepasswordchange", u.get("forcepasswordchange"),
                "allowchangepassword", u.get("allowchangepassword"), "passwordexpire", u.get("passwordexpire"),
                "usergroups", groups, "connection", u.get("connection"), "lastlogon", v1Time(u.get("lastlogon")),
                "type", u.get("type"), "ownerid", u.get("ownerid"), "nameduser", u.get("nameduser"),
                "created", v1Time(u.get("created")), "updated", v1Time(u.get("updated")));
    }

    private Object createUser(Req r) {
        JsonNode j = r.json();
        onlyKeys(r, j, Set.of("name", "fullname", "email", "password", "description", "nameduser", "forcepasswordchange",
                "passwordexpire", "allowchangepassword", "title"));
        String name = text(r, j, "name");
        if (name == null || name.isBlank()) {
            throw r.bad("The user name is required.");
        }
        if (store.findByName("users", name.trim()) != null) {
            throw r.bad("A user named " + name.trim() + " already exists.");
        }
        Instant now = BoStore.now();
        Map<String, Object> u = store.add("users", map("name", name.trim(), "fullname", Objects.toString(text(r, j, "fullname"), ""),
                "email", Objects.toString(text(r, j, "email"), ""), "password", Objects.toString(text(r, j, "password"), ""),
                "description", Objects.toString(text(r, j, "description"), ""), "title", Objects.toString(text(r, j, "title"), ""),
                "parentid", folderId("Users"), "inbox", 0, "disabled", false,
                "forcepasswordchange", bool(r, j, "forcepasswordchange", true), "allowchangepassword", bool(r, j, "allowchangepassword", true),
                "passwordexpire", bool(r, j, "passwordexpire", false), "connection", 0, "nameduser", bool(r, j, "nameduser", true),
                "type", "User", "ownerid", 0, "lastlogon", null, "created", now, "updated", now));
        u.put("inbox", store.newId());
        u.put("ownerid", u.get("id"));
        Map<String, Object> everyone = store.findByName("usergroups", "Everyone");
        if (everyone != null) {
            ((List<Integer>) everyone.get("users")).add((Integer) u.get("id"));
        }
        return map("id", u.get("id"), "message", "The user " + u.get("name") + " has been created.");
    }

    private Object updateUser(Req r) {
        Map<String, Object> u = item(r, "users", "id", "User");
        Map<String, Object> changed = new LinkedHashMap<>(u);
        apply(r, changed, r.json(), USER_FIELDS);
        u.putAll(changed);
        u.put("updated", BoStore.now());
        return map("message", "The user " + u.get("id") + " has been updated.");
    }

    private Object deleteUser(Req r) {
        Map<String, Object> u = item(r, "users", "id", "User");
        if ("Administrator".equalsIgnoreCase((String) u.get("name"))) {
            throw r.bad("The Administrator account cannot be deleted.");
        }
        Integer id = (Integer) u.get("id");
        for (Map<String, Object> g : store.rows("usergroups")) {
            ((List<Integer>) g.get("users")).remove(id);
        }
        store.rows("users").remove(u);
        tokens.values().removeIf(id::equals);
        return map("message", "The user " + id + " has been deleted.");
    }

    private Map<String, Object> groupEntry(Map<String, Object> g) {
        return map("id", g.get("id"), "cuid", g.get("cuid"), "parentid", g.get("parentid"), "name", g.get("name"),
                "description", g.get("description"), "type", g.get("type"), "keywords", g.get("keywords"), "updated", v1Time(g.get("updated")));
    }

    private Map<String, Object> groupDetail(Map<String, Object> g) {
        return map("id", g.get("id"), "cuid", g.get("cuid"), "parentid", g.get("parentid"), "parentcuid", cuidOf("folders", g.get("parentid")),
                "name", g.get("name"), "description", g.get("description"), "keywords", g.get("keywords"),
                "created", v1Time(g.get("created")), "updated", v1Time(g.get("updated")));
    }

    private Map<String, Object> memberUser(Map<String, Object> u) {
        return map("id", u.get("id"), "cuid", u.get("cuid"), "name", u.get("name"), "fullname", u.get("fullname"),
                "email", u.get("email"), "description", u.get("description"), "keywords", "",
                "created", v1Time(u.get("created")), "updated", v1Time(u.get("updated")));
    }

    private Map<String, Object> memberGroup(Map<String, Object> g) {
        return map("id", g.get("id"), "cuid", g.get("cuid"), "name", g.get("name"), "description", g.get("description"),
                "keywords", g.get("keywords"), "created", v1Time(g.get("created")), "updated", v1Time(g.get("updated")));
    }

    private void checkGroupName(Req r, Map<String, Object> group, Object name) {
        if (name == null || String.valueOf(name).isBlank()) {
            throw r.bad("The user group name is required.");
        }
        Map<String, Object> other = store.findByName("usergroups", String.valueOf(name));
        if (other != null && other != group) {
            throw r.bad("A user group named " + name + " already exists.");
        }
    }

    private Object createGroup(Req r) {
        JsonNode j = r.json();
        onlyKeys(r, j, Set.of("name", "description", "keywords"));
        String name = text(r, j, "name");
        checkGroupName(r, null, name);
        Instant now = BoStore.now();
        Map<String, Object> g = store.add("usergroups", map("name", name.trim(), "description", Objects.toString(text(r, j, "description"), ""),
                "keywords", Objects.toString(text(r, j, "keywords"), ""), "parentid", folderId("User Groups"), "type", "UserGroup",
                "users", new ArrayList<Integer>(), "groups", new ArrayList<Integer>(), "created", now, "updated", now));
        return map("id", g.get("id"), "message", "The user group " + g.get("name") + " has been created.");
    }

    private Object updateGroup(Req r) {
        Map<String, Object> g = item(r, "usergroups", "id", "User group");
        Map<String, Object> changed = new LinkedHashMap<>(g);
        apply(r, changed, r.json(), GROUP_FIELDS);
        checkGroupName(r, g, changed.get("name"));
        g.putAll(changed);
        g.put("updated", BoStore.now());
        return map("message", "The user group " + g.get("id") + " has been updated.");
    }

    private Object deleteGroup(Req r) {
        Map<String, Object> g = item(r, "usergroups", "id", "User group");
        if (List.of("Administrators", "Everyone").contains(g.get("name"))) {
            throw r.bad("The system group " + g.get("name") + " cannot be deleted.");
        }
        for (Map<String, Object> other : store.rows("usergroups")) {
            ((List<Integer>) other.get("groups")).remove(g.get("id"));
        }
        store.rows("usergroups").remove(g);
        return map("message", "The user group " + g.get("id") + " has been deleted.");
    }

    /** Members of a group: "users" or "groups" (sub-groups). */
    private Object members(Req r, String field, Function<Map<String, Object>, Map<String, Object>> render) {
        Map<String, Object> g = item(r, "usergroups", "id", "User group");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Integer id : (List<Integer>) g.get(field)) {
            Map<String, Object> m = store.find(field.equals("users") ? "users" : "usergroups", id);
            if (m != null) {
                rows.add(m);
            }
        }
        return list(r, "none", rows, render, "entries");
    }

    /** The ids of {"entries":[{"id":n},...]} (a single object is taken too). */
    private static List<Integer> memberIds(Req r) {
        JsonNode entries = field(r.json(), "entries");
        if (entries == null || !(entries.isArray() || entries.isObject()) || entries.isEmpty()) {
            throw r.bad("The body must be {\"entries\":[{\"id\":<id>}]}.");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonNode e : entries.isArray() ? entries : List.of(entries)) {
            Integer id = e.isObject() ? integer(field(e, "id")) : null;
            if (id == null) {
                throw r.bad("Every entry needs a numeric id.");
            }
            ids.add(id);
        }
        return ids;
    }

    private boolean containsGroup(int groupId, int wanted) {
        if (groupId == wanted) {
            return true;
        }
        Map<String, Object> g = store.find("usergroups", groupId);
        return g != null && ((List<Integer>) g.get("groups")).stream().anyMatch(sub -> containsGroup(sub, wanted));
    }

    private Object addMembers(Req r, String field) {
        Map<String, Object> g = item(r, "usergroups", "id", "User group");
        List<Integer> ids = memberIds(r);
        List<Integer> members = (List<Integer>) g.get(field);
        for (Integer id : ids) {
            if (field.equals("users") ? store.find("users", id) == null : store.find("usergroups", id) == null) {
                throw r.notFound(field.equals("users") ? "User" : "User group", id);
            }
            if (field.equals("groups") && containsGroup(id, (Integer) g.get("id"))) {
                throw r.bad("The user group " + id + " cannot be a member of user group " + g.get("id") + " (that would make a cycle).");
            }
        }
        for (Integer id : ids) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        g.put("updated", BoStore.now());
        return map("id", ids.get(0), "message", "The members have been added to the user group " + g.get("id") + ".");
    }

    private Object removeMembers(Req r, String field) {
        Map<String, Object> g = item(r, "usergroups", "id", "User group");
        List<Integer> ids = memberIds(r);
        List<Integer> members = (List<Integer>) g.get(field);
        for (Integer id : ids) {
            if (!members.contains(id)) {
                throw new Fail(404, "RWS 00057", (field.equals("users") ? "User " : "User group ") + id
                        + " is not a member of the user group " + g.get("id") + ". (RWS 00057)");
            }
        }
        members.removeAll(ids);
        g.put("updated", BoStore.now());
        return map("message", "The members have been removed from the user group " + g.get("id") + ".");
    }

    // ------------------------------------------------------------------ documents (v1, infostore)

    private Map<String, Object> documentEntry(Map<String, Object> d) {
        return map("id", d.get("id"), "cuid", d.get("cuid"), "name", d.get("name"), "description", d.get("description"),
                "type", d.get("type"), "ownerid", d.get("ownerid"), "parentid", d.get("parentid"), "updated", v1Time(d.get("updated")));
    }

    private Map<String, Object> documentDetail(Map<String, Object> d) {
        return map("id", d.get("id"), "cuid", d.get("cuid"), "name", d.get("name"), "description", d.get("description"),
                "type", d.get("type"), "keywords", d.get("keywords"), "ownerid", d.get("ownerid"), "parentid", d.get("parentid"),
                "parentcuid", cuidOf("folders", d.get("parentid")), "created", v1Time(d.get("created")), "updated", v1Time(d.get("updated")));
    }

    private Object updateDocument(Req r) {
        Map<String, Object> d = item(r, "documents", "id", "Document");
        Map<String, Object> changed = new LinkedHashMap<>(d);
        apply(r, changed, r.json(), DOCUMENT_FIELDS);
        if (String.valueOf(changed.get("name")).isBlank()) {
            throw r.bad("The document name must not be empty.");
        }
        if (store.find("folders", (Integer) changed.get("parentid")) == null) {
            throw r.bad("The folder " + changed.get("parentid") + " does not exist.");
        }
        d.putAll(changed);
        d.put("updated", BoStore.now());
        return map("message", "The document " + d.get("id") + " has been updated.");
    }

    private Object deleteDocument(Req r, Map<String, Object> d) {
        Object id = d.get("id");
        store.rows("documents").remove(d);
        for (String kind : List.of("reports", "elements", "comments", "schedules", "instances")) {
            store.rows(kind).removeIf(row -> id.equals(row.get("docId")));
        }
        String message = "The document " + id + " has been deleted.";
        return r.raylight() ? success(message, id) : map("message", message);
    }

    private Object instances(Req r) {
        Map<String, Object> d = item(r, "documents", "id", "Document");
        return list(r, "pages", children(d, "instances"), i -> map("id", i.get("id"), "cuid", i.get("cuid"), "owner", i.get("owner"),
                "schedulestatus", i.get("schedulestatus"),
                "opendoclink", "http://127.0.0.1:" + getPort() + "/BOE/OpenDocument/opendoc/openDocument.jsp?iDocID=" + i.get("cuid") + "&sIDType=CUID",
                "uistatus", i.get("uistatus"), "pid", i.get("pid"), "type", i.get("type"), "duration", i.get("duration"),
                "path", i.get("path"), "instancename", i.get("instancename"), "parentdocname", i.get("parentdocname"),
                "serverused", i.get("serverused"), "starttime", v1Time(i.get("starttime")), "endtime", v1Time(i.get("endtime")),
                "expiry", v1Time(i.get("expiry")), "created", v1Time(i.get("created"))), "entries");
    }

    /** multipart/form-data with a part named "file": a new document in the folder, bytes kept. */
    private Object upload(Req r) {
        Map<String, Object> folder = item(r, "folders", "id", "Folder");
        String type = Objects.toString(r.headers.getFirst("Content-Type"), "");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find()) {
            throw r.bad("The upload must be multipart/form-data with a boundary.");
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(r.body, delimiter, 0);
        while (at >= 0) {
            int headerStart = at + delimiter.length + 2;
            int headerEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(r.body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0 || headerEnd > next) {
                break;
            }
            String partHeaders = new String(r.body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\\r\\n]*[; ]name=\"([^\"]*)\"").matcher(partHeaders);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(partHeaders);
            if (name.find() && name.group(1).equals("file")) {
                String filename = file.find() ? file.group(1) : "";
                filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
                if (filename.isBlank()) {
                    throw r.bad("The file part needs a file name.");
                }
                byte[] content = Arrays.copyOfRange(r.body, headerEnd + 4, next - 2);
                return map("id", storeUpload(r, folder, filename, content), "message", "The file " + filename + " has been uploaded.");
            }
            at = next;
        }
        throw r.bad("The upload has no part named 'file'.");
    }

    private Object storeUpload(Req r, Map<String, Object> folder, String filename, byte[] content) {
        int dot = filename.lastIndexOf('.');
        String extension = dot < 0 ? "" : filename.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = switch (extension) {
            case "wid" -> "Webi";
            case "pdf" -> "Pdf";
            case "xls", "xlsx" -> "Excel";
            case "doc", "docx", "rtf" -> "Word";
            case "txt", "csv" -> "Txt";
            case "rpt" -> "CrystalReport";
            case "ppt", "pptx" -> "Powerpoint";
            default -> "Agnostic";
        };
        Map<String, Object> d = store.document(dot <= 0 ? filename : filename.substring(0, dot), type, (Integer) folder.get("id"), r.user, 0);
        Instant now = BoStore.now();
        d.put("created", now);
        d.put("updated", now);
        d.put("description", "");
        BoStore.setContent(d, filename, content);
        if ("Webi".equals(type)) {
            store.element(d, store.report(d, "Report 1"), "Table 1", "VTable", 20, 20, 500, 300);
        }
        return d.get("id");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ connections and universes (Raylight, sl)

    private Map<String, Object> connectionEntry(Map<String, Object> c) {
        return map("id", c.get("id"), "cuid", c.get("cuid"), "name", c.get("name"), "@type", c.get("type"), "folderId", c.get("folderId"));
    }

    private Map<String, Object> connectionDetail(Map<String, Object> c) {
        Map<String, Object> m = connectionEntry(c);
        m.putAll(map("path", store.folderPath((Integer) c.get("folderId")) + "/" + c.get("name"), "database", c.get("database"),
                "networkLayer", c.get("networkLayer"), "createdBy", c.get("createdBy"), "updated", raylightTime(c.get("updated"))));
        return m;
    }

    private Map<String, Object> bwEntry(Map<String, Object> c) {
        return map("id", c.get("id"), "cuid", c.get("cuid"), "name", c.get("name"), "@type", c.get("type"), "folderId", c.get("folderId"));
    }

    private Map<String, Object> bwDetail(Map<String, Object> c) {
        Map<String, Object> m = bwEntry(c);
        m.putAll(map("path", store.folderPath((Integer) c.get("folderId")) + "/" + c.get("name"), "bwnodes", c.get("bwnodes")));
        return m;
    }

    private Map<String, Object> universeEntry(Map<String, Object> u) {
        return map("id", u.get("id"), "cuid", u.get("cuid"), "name", u.get("name"), "description", u.get("description"),
                "folderId", u.get("folderId"), "revision", u.get("revision"), "type", u.get("type"), "subType", u.get("subType"));
    }

    private Map<String, Object> slUniverse(Map<String, Object> u) {
        return map("id", u.get("id"), "cuid", u.get("cuid"), "name", u.get("name"), "description", u.get("description"), "type", u.get("type"),
                "folderId", u.get("folderId"));
    }

    private Map<String, Object> universeDetail(Map<String, Object> u) {
        Map<String, Object> m = universeEntry(u);
        Map<String, Object> outline = map("@aggregated", u.get("aggregated"));
        outline.putAll(BoSemanticLayer.outline((List<String>) u.get("outline")));
        m.putAll(map("connected", u.get("connected"), "path", store.folderPath((Integer) u.get("folderId")) + "/" + u.get("name") + "." + u.get("type"),
                "maxRetrievalTime", u.get("maxRetrievalTime"), "maxRowsRetrieved", u.get("maxRowsRetrieved"), "outline", outline));
        return m;
    }

    private Map<String, Object> capabilities(Map<String, Object> u) {
        boolean unx = "unx".equals(u.get("type"));
        return map(
                "GeneralCapabilities", map("maxValuesForInList", unx ? 256 : 99, "combinedQueriesSupported", true,
                        "viewQueryScriptAvailable", true, "customQueryScriptSupported", unx, "contextMultipleSelectionSupported", unx,
                        "showHideScopeSupported", false),
                "DataProcessingCapabilities", map("samplingLevel", unx ? "Random" : "None", "removeDuplicateRowsAvailable", true,
                        "maxRowRetrievedAvailable", true, "maxRetrievalTimeAvailable", true, "removeEmptyRowsAvailable", false,
                        "queryStrippingAvailable", unx),
                "ResultObjectCapabilities", map("useAttributeSeparatelyAvailable", unx, "sortObjectsAvailable", true,
                        "sortNonResultObjectsAvailable", unx, "multipleIntraDimensionalHierarchiesSupported", false,
                        "buildLogicalSetWithMetadataFunctionsAvailable", false, "buildLogicalSetWithMemberFunctionsAvailable", false,
                        "memberSelectionPromptSupported", false, "supportsMemberSelectionCompletion", false),
                "filterCapabilities", map("subQueriesSupported", unx, "resultObjectInFilterSupported", true,
                        "objectComparisonSupported", unx, "constantComparisonSupported", true, "resultHierarchyInFilterSupported", false,
                        "queryOnQuerySupported", false, "freeValuesForMultiValuesPromptSupported", true,
                        "hierarchyConstantOperandSupported", false, "multipleIntraDimensionalHierarchiesInFilterSupported", false,
                        "supportedComparisonOperators", map("value", unx
                                ? List.of("EqualTo", "NotEqualTo", "GreaterThan", "GreaterThanOrEqualTo", "LessThan", "LessThanOrEqualTo",
                                "Between", "NotBetween", "InList", "NotInList", "IsNull", "IsNotNull", "Like", "NotLike")
                                : List.of("EqualTo", "NotEqualTo", "InList", "IsNull")),
                        "supportedLogicalOperators", map("value", List.of("And", "Or")),
                        "supportedObjects", map("value", List.of("Dimension", "Attribute", "Measure")),
                        "supportedRankings", map("value", unx ? List.of("Top", "Bottom") : List.of()),
                        "supportedValueBasedHierarchyComparisonOperators", map("value", List.of()),
                        "supportedLevelBasedHierarchyComparisonOperators", map("value", List.of())));
    }

    // ------------------------------------------------------------------ Web Intelligence documents (Raylight)

    private List<Map<String, Object>> webiDocuments() {
        return store.rows("documents").stream().filter(d -> "Webi".equals(d.get("type"))).collect(Collectors.toList());
    }

    private Map<String, Object> webi(Req r) {
        Map<String, Object> d = item(r, "documents", "id", "Web Intelligence document");
        if (!"Webi".equals(d.get("type"))) {
            throw r.notFound("Web Intelligence document", d.get("id"));
        }
        return d;
    }

    private List<Map<String, Object>> children(Map<String, Object> doc, String kind) {
        return store.rows(kind).stream().filter(row -> doc.get("id").equals(row.get("docId"))).collect(Collectors.toList());
    }

    /** A change through Raylight: the document is now "Modified", updated and last authored by the caller. */
    private static void modified(Map<String, Object> doc, Req r) {
        doc.put("state", "Modified");
        doc.put("updated", BoStore.now());
        doc.put("lastAuthor", r.user.get("name"));
    }

    private Map<String, Object> webiEntry(Map<String, Object> d) {
        return map("id", d.get("id"), "cuid", d.get("cuid"), "name", d.get("name"), "description", d.get("description"),
                "state", d.get("state"), "occurrence", d.get("occurrence"), "scheduled", d.get("scheduled"), "folderId", d.get("parentid"));
    }

    private Map<String, Object> webiDetail(Map<String, Object> d) {
        Map<String, Object> m = webiEntry(d);
        m.putAll(map("path", store.folderPath((Integer) d.get("parentid")), "pathIds", store.folderPathIds((Integer) d.get("parentid")),
                "refreshOnOpen", d.get("refreshOnOpen"), "size", d.get("size"), "createdBy", d.get("createdBy"),
                "lastAuthor", d.get("lastAuthor"), "updated", raylightTime(d.get("updated"))));
        return m;
    }

    private Object createWebi(Req r) {
        JsonNode doc = r.object("document");
        onlyKeys(r, doc, Set.of("name", "folderId", "description"));
        String name = text(r, doc, "name");
        Integer folderId = integer(field(doc, "folderId"));
        if (name == null || name.isBlank() || folderId == null) {
            throw r.bad("A document needs a name and a numeric folderId.");
        }
        if (store.find("folders", folderId) == null) {
            throw r.notFound("Folder", folderId);
        }
        Map<String, Object> d = store.document(name.trim(), "Webi", folderId, r.user, 0);
        Instant now = BoStore.now();
        d.putAll(map("created", now, "updated", now, "lastRefresh", now, "description", Objects.toString(text(r, doc, "description"), "")));
        store.report(d, "Report 1");
        d.put("size", BoStore.webiSize(d));
        return success("The resource of type \"Document\" with identifier \"" + d.get("id") + "\" has been successfully created.", d.get("id"));
    }

    /** JSON details, or an export when the Accept header asks for PDF, Excel, XML or ZIP. */
    private Object getWebi(Req r) {
        Map<String, Object> d = webi(r);
        String accept = r.accept.toLowerCase(Locale.ROOT);
        String kind = accept.contains("application/pdf") ? "pdf" : accept.contains("spreadsheetml") ? "xlsx"
                : accept.contains("vnd.ms-excel") ? "xls" : accept.contains("text/xml") ? "xml" : accept.contains("application/zip") ? "zip" : null;
        if (kind == null) {
            return map("document", webiDetail(d));
        }
        if (r.param("dpi") != null && r.intParam("dpi", 96) < 1) {
            throw r.bad("dpi must be positive.");
        }
        if (r.param("unit") != null && !UNITS.contains(r.param("unit"))) {
            throw r.bad("unit must be one of " + UNITS + ".");
        }
        boolean raw = r.boolParam("rawValues", false);
        r.boolParam("optimized", false);
        List<Map<String, Object>> reports = children(d, "reports");
        List<String> names = reports.stream().map(x -> (String) x.get("name")).collect(Collectors.toList());
        List<Integer> ids = reports.stream().map(x -> (Integer) x.get("id")).collect(Collectors.toList());
        List<String> columns = (List<String>) d.get("columns");
        List<List<Object>> rows = (List<List<Object>>) d.get("rows");
        String name = (String) d.get("name");
        byte[] body;
        String type;
        String extension;
        switch (kind) {
            case "pdf" -> {
                List<List<String>> pages = new ArrayList<>();
                for (String report : names) {
                    List<String> lines = new ArrayList<>(List.of(name, "Report: " + report, "", String.join(" | ", columns)));
                    for (List<Object> row : rows) {
                        lines.add(row.stream().map(v -> BoExport.cell(v, raw)).collect(Collectors.joining(" | ")));
                    }
                    pages.add(lines);
                }
                body = BoExport.pdf(name, pages);
                type = "application/pdf";
                extension = "pdf";
            }
            case "xlsx" -> {
                body = BoExport.xlsx(names, columns, rows, raw);
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                extension = "xlsx";
            }
            case "xls" -> {
                body = BoExport.xls(names, columns, rows, raw);
                type = "application/vnd.ms-excel";
                extension = "xls";
            }
            case "xml" -> {
                body = BoExport.xml((Integer) d.get("id"), (String) d.get("cuid"), name, ids, names, columns, rows, raw).getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=UTF-8";
                extension = "xml";
            }
            default -> {
                List<String[]> entries = new ArrayList<>();
                entries.add(new String[]{name + ".xml", BoExport.xml((Integer) d.get("id"), (String) d.get("cuid"), name, ids, names, columns, rows, raw)});
                for (String report : names) {
                    entries.add(new String[]{report + ".csv", BoExport.csv(columns, rows, raw)});
                }
                body = BoExport.zip(entries);
                type = "application/zip";
                extension = "zip";
            }
        }
        Resp resp = new Resp(200, type, body);
        resp.headers.put("Content-Disposition", "attachment; filename=\"" + name + "." + extension + "\"");
        return resp;
    }

    /** PUT on a document: purge (query purge=), state change (body), or save (neither). */
    private Object putWebi(Req r) {
        Map<String, Object> d = webi(r);
        Object id = d.get("id");
        if (r.query.containsKey("purge")) {
            boolean purge = r.boolParam("purge", false);
            String dataProviders = r.param("dataProviderIds");
            if (dataProviders != null) {
                for (String dp : dataProviders.split(",")) {
                    if (!dp.trim().equalsIgnoreCase("DP0")) {
                        throw r.bad("The document " + id + " has no data provider " + dp.trim() + ".");
                    }
                }
            }
            if (purge) {
                d.put("rows", new ArrayList<List<Object>>());
                d.put("purged", true);
                String options = r.param("purgeOptions");
                if (options != null && options.toLowerCase(Locale.ROOT).contains("prompts")) {
                    ((Map<Integer, List<String>>) d.get("answers")).clear();
                }
                d.put("size", BoStore.webiSize(d));
                modified(d, r);
            }
            return success(purge ? "The data of the document has been purged." : "Nothing was purged.", id);
        }
        if (r.hasBody()) {
            JsonNode doc = r.object("document");
            onlyKeys(r, doc, Set.of("state"));
            String state = text(r, doc, "state");
            String canonical = STATES.stream().filter(s -> s.equalsIgnoreCase(state)).findFirst()
                    .orElseThrow(() -> r.bad("The state must be one of " + STATES + ", not '" + state + "'."));
            d.put("state", canonical);
            d.put("updated", BoStore.now());
            d.put("lastAuthor", r.user.get("name"));
            return success("The state of the document has been set to " + canonical + ".", String.valueOf(id));
        }
        boolean overwrite = r.boolParam("overwrite", true);
        boolean withComments = r.boolParam("withComments", false);
        if (!overwrite) {
            throw new Fail(409, "WSR 00510", "The document " + id + " already exists in the repository and overwrite is false. (WSR 00510)");
        }
        d.put("revision", (Integer) d.get("revision") + 1);
        d.put("savedWithComments", withComments);
        d.put("state", "Original");
        d.put("updated", BoStore.now());
        d.put("lastAuthor", r.user.get("name"));
        return success("The document has been saved (revision " + d.get("revision") + ").", id);
    }

    // ------------------------------------------------------------------ parameters (prompts) and refresh

    private Object parameters(Req r) {
        Map<String, Object> d = webi(r);
        boolean lov = r.boolParam("lovInfo", true);
        boolean summary = r.boolParam("summary", false);
        Map<Integer, List<String>> answers = (Map<Integer, List<String>>) d.get("answers");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) d.get("parameters")) {
            Map<String, Object> m = map("@optional", p.get("optional"), "@type", "prompt", "@dpId", p.get("dpId"), "id", p.get("id"),
                    "technicalName", p.get("technicalName"), "name", p.get("name"));
            if (!summary) {
                Map<String, Object> info = map("@cardinality", p.get("cardinality"));
                if (lov) {
                    info.put("lov", map("@refreshable", true, "values", map("value", p.get("lov"))));
                }
                Map<String, Object> answer = map("@type", p.get("type"), "@constrained", p.get("constrained"), "info", info);
                List<String> values = answers.get((Integer) p.get("id"));
                if (values != null && !values.isEmpty()) {
                    answer.put("values", map("value", values));
                }
                m.put("answer", answer);
            }
            out.add(m);
        }
        return map("parameters", map("parameter", out));
    }

    /** Stores answers from {"parameters":{"parameter":[{"id":n,"answer":{"values":{"value":[...]}}}]}} and refreshes. */
    private Object answerParameters(Req r) {
        Map<String, Object> d = webi(r);
        boolean refresh = r.boolParam("refresh", true);
        r.boolParam("strict", false);
        r.boolParam("lovInfo", true);
        String scope = r.param("dataproviderScope");
        if (scope != null && !scope.equalsIgnoreCase("all") && !scope.equalsIgnoreCase("accessible")) {
            throw r.bad("dataproviderScope must be all or accessible.");
        }
        List<Map<String, Object>> params = (List<Map<String, Object>>) d.get("parameters");
        Map<Integer, List<String>> answers = new LinkedHashMap<>((Map<Integer, List<String>>) d.get("answers"));
        if (r.hasBody()) {
            JsonNode list = field(r.object("parameters"), "parameter");
            if (list == null || !(list.isArray() || list.isObject())) {
                throw r.bad("The body must be {\"parameters\":{\"parameter\":[...]}}.");
            }
            for (JsonNode p : list.isArray() ? list : List.of(list)) {
                Integer pid = p.isObject() ? integer(field(p, "id")) : null;
                Map<String, Object> def = params.stream().filter(x -> x.get("id").equals(pid)).findFirst()
                        .orElseThrow(() -> r.bad("The document " + d.get("id") + " has no parameter " + (p.isObject() ? field(p, "id") : p) + "."));
                JsonNode answer = field(p, "answer");
                JsonNode valuesNode = answer == null ? null : field(answer, "values");
                JsonNode value = valuesNode == null || !valuesNode.isObject() ? null : field(valuesNode, "value");
                List<String> values = new ArrayList<>();
                if (value != null) {
                    for (JsonNode v : value.isArray() ? value : List.of(value)) {
                        values.add(v.asText());
                    }
                }
                for (String v : values) {
                    if ("Numeric".equals(def.get("type")) && !v.matches("-?\\d+(\\.\\d+)?")) {
                        throw r.bad("The parameter " + def.get("name") + " takes numbers, not '" + v + "'.");
                    }
                    if (Boolean.TRUE.equals(def.get("constrained")) && ((List<String>) def.get("lov")).stream().noneMatch(v::equalsIgnoreCase)) {
                        throw r.bad("The value '" + v + "' is not in the list of values of " + def.get("name"));
                    }
                }
                if ("Single".equals(def.get("cardinality")) && values.size() > 1) {
                    throw r.bad("The parameter " + def.get("name") + " takes a single value.");
                }
                answers.put(pid, values);
            }
        }
        if (refresh) {
            for (Map<String, Object> p : params) {
                List<String> values = answers.get((Integer) p.get("id"));
                if (!Boolean.TRUE.equals(p.get("optional")) && (values == null || values.isEmpty())) {
                    throw r.bad("The parameter " + p.get("name") + " needs an answer.");
                }
            }
        }
        d.put("answers", answers);
        if (refresh) {
            d.put("rows", BoStore.filterRows(d));
            d.put("purged", false);
            d.put("lastRefresh", BoStore.now());
            d.put("size", BoStore.webiSize(d));
            modified(d, r);
        }
        return success(refresh ? "The document has been refreshed (" + ((List<?>) d.get("rows")).size() + " rows)." : "The answers have been stored.", d.get("id"));
    }

    // ------------------------------------------------------------------ schedules

    private Map<String, Object> schedule(Req r) {
        Map<String, Object> d = webi(r);
        Map<String, Object> s = item(r, "schedules", "sid", "Schedule");
        if (!d.get("id").equals(s.get("docId"))) {
            throw r.notFound("Schedule", s.get("id"));
        }
        return s;
    }

    private Map<String, Object> scheduleEntry(Map<String, Object> s) {
        return map("id", s.get("id"), "name", s.get("name"), "format", map("@type", s.get("format")),
                "status", map("@id", s.get("statusId"), "$", s.get("status")), "updated", raylightTime(s.get("updated")));
    }

    private Map<String, Object> scheduleDetail(Map<String, Object> s) {
        Map<String, Object> m = scheduleEntry(s);
        m.put("destination", s.get("destination"));
        m.put((String) s.get("recurrence"), s.get("recurrenceValue"));
        if (s.get("parameters") != null) {
            m.put("parameters", s.get("parameters"));
        }
        if (s.get("serverGroup") != null) {
            m.put("serverGroup", s.get("serverGroup"));
        }
        return m;
    }

    private Object createSchedule(Req r) {
        Map<String, Object> d = webi(r);
        JsonNode s = r.object("schedule");
        String recurrence = null;
        for (Iterator<String> it = s.fieldNames(); it.hasNext(); ) {
            String key = it.next();
            String known = RECURRENCES.stream().filter(key::equalsIgnoreCase).findFirst().orElse(null);
            if (known != null) {
                if (recurrence != null) {
                    throw r.bad("A schedule takes one recurrence, not both " + recurrence + " and " + known + ".");
                }
                recurrence = known;
            } else if (!Set.of("name", "format", "destination", "parameters", "servergroup").contains(key.toLowerCase(Locale.ROOT))) {
                throw r.bad("The schedule property '" + key + "' is unknown.");
            }
        }
        String name = text(r, s, "name");
        if (name == null || name.isBlank()) {
            throw r.bad("The schedule needs a name.");
        }
        JsonNode formatNode = field(s, "format");
        String format = formatNode == null ? null : formatNode.isObject() ? text(r, formatNode, "@type") : formatNode.asText();
        if (format == null || !FORMATS.contains(format.toLowerCase(Locale.ROOT))) {
            throw r.bad("The schedule format must be {\"@type\":one of " + FORMATS + "}.");
        }
        JsonNode destination = field(s, "destination");
        if (destination != null && !destination.isObject()) {
            throw r.bad("The destination must be a JSON object, e.g. {\"inbox\":{}}.");
        }
        JsonNode serverGroup = field(s, "serverGroup");
        Map<String, Object> group = null;
        if (serverGroup != null && !serverGroup.isNull()) {
            Integer gid = serverGroup.isObject() ? integer(field(serverGroup, "@id")) : null;
            if (gid == null) {
                throw r.bad("The serverGroup must be {\"@id\":<number>,\"@required\":<boolean>}.");
            }
            group = map("@id", gid, "@required", bool(r, serverGroup, "@required", false));
        }
        recurrence = recurrence == null ? "now" : recurrence;
        JsonNode recurrenceNode = field(s, recurrence);
        JsonNode parameters = field(s, "parameters");
        Instant now = BoStore.now();
        boolean runNow = recurrence.equals("now");
        Map<String, Object> schedule = store.schedule(d, name.trim(), format.toLowerCase(Locale.ROOT), recurrence,
                recurrenceNode == null ? map() : JSON.convertValue(recurrenceNode, Object.class),
                destination == null ? map("inbox", map()) : JSON.convertValue(destination, Object.class),
                parameters == null || parameters.isNull() ? null : JSON.convertValue(parameters, Object.class),
                group, runNow ? 1 : 9, runNow ? "Completed" : "Pending", now);
        if (runNow) {
            store.instance(d, d.get("name") + " - " + name.trim(), r.user, "Success", now, 1);
        }
        return success("The resource of type \"Schedule\" with identifier \"" + schedule.get("id") + "\" has been successfully created.", schedule.get("id"));
    }

    private Object deleteSchedule(Req r) {
        Map<String, Object> s = schedule(r);
        Map<String, Object> d = webi(r);
        store.rows("schedules").remove(s);
        d.put("scheduled", !children(d, "schedules").isEmpty());
        return success("The schedule " + s.get("id") + " has been deleted.", s.get("id"));
    }

    // ------------------------------------------------------------------ reports, elements, comments

    private Map<String, Object> report(Req r) {
        Map<String, Object> d = webi(r);
        String raw = r.vars.get("rid");
        for (Map<String, Object> rep : children(d, "reports")) {
            if (String.valueOf(rep.get("id")).equals(raw)) {
                return rep;
            }
        }
        throw r.notFound("Report", raw);
    }

    private List<Map<String, Object>> reportChildren(Map<String, Object> report, String kind) {
        return store.rows(kind).stream().filter(x -> report.get("docId").equals(x.get("docId")) && report.get("id").equals(x.get("reportId")))
                .collect(Collectors.toList());
    }

    private Map<String, Object> reportEntry(Map<String, Object> p) {
        return map("id", p.get("id"), "name", p.get("name"), "reference", p.get("reference"), "section", p.get("section"),
                "@hasDatafilter", p.get("hasDatafilter"), "@hasDriller", p.get("hasDriller"), "showDataChanges", p.get("showDataChanges"));
    }

    private Map<String, Object> reportDetail(Map<String, Object> p) {
        Map<String, Object> m = reportEntry(p);
        m.putAll(map("showFolding", p.get("showFolding"), "paginationMode", p.get("paginationMode"),
                "pageSettings", p.get("pageSettings"), "style", p.get("style")));
        return m;
    }

    private void checkReportName(Req r, Map<String, Object> doc, Map<String, Object> report, Object name) {
        if (name == null || String.valueOf(name).isBlank()) {
            throw r.bad("A report needs a name.");
        }
        for (Map<String, Object> other : children(doc, "reports")) {
            if (other != report && String.valueOf(name).equalsIgnoreCase((String) other.get("name"))) {
                throw r.bad("The document already has a report named " + name + ".");
            }
        }
    }

    private Object createReport(Req r) {
        Map<String, Object> d = webi(r);
        JsonNode body = r.object("report");
        Map<String, Object> fresh = map("name", null, "showDataChanges", false, "showFolding", false, "paginationMode", "Quick");
        apply(r, fresh, body, REPORT_FIELDS);
        checkReportName(r, d, null, fresh.get("name"));
        Map<String, Object> report = store.report(d, String.valueOf(fresh.get("name")).trim());
        fresh.remove("name");
        report.putAll(fresh);
        modified(d, r);
        return success("The resource of type \"Report\" with identifier \"" + report.get("id") + "\" has been successfully created.", report.get("id"));
    }

    private Object updateReport(Req r) {
        Map<String, Object> report = report(r);
        Map<String, Object> d = webi(r);
        Map<String, Object> changed = new LinkedHashMap<>(report);
        apply(r, changed, r.object("report"), REPORT_FIELDS);
        checkReportName(r, d, report, changed.get("name"));
        report.putAll(changed);
        modified(d, r);
        return success("The report " + report.get("id") + " has been updated.", report.get("id"));
    }

    private Object deleteReport(Req r) {
        Map<String, Object> report = report(r);
        Map<String, Object> d = webi(r);
        if (children(d, "reports").size() == 1) {
            throw r.bad("The last report of a document cannot be deleted.");
        }
        store.rows("reports").remove(report);
        store.rows("elements").removeAll(reportChildren(report, "elements"));
        store.rows("comments").removeAll(reportChildren(report, "comments"));
        modified(d, r);
        return success("The report " + report.get("id") + " has been deleted.", report.get("id"));
    }

    private Map<String, Object> elementEntry(Map<String, Object> e) {
        return map("id", e.get("id"), "reference", e.get("reference"), "name", e.get("name"), "@type", e.get("type"),
                "position", e.get("position"), "size", e.get("size"), "padding", e.get("padding"));
    }

    private Map<String, Object> element(Req r) {
        Map<String, Object> report = report(r);
        String raw = r.vars.get("eid");
        for (Map<String, Object> e : reportChildren(report, "elements")) {
            if (String.valueOf(e.get("id")).equals(raw)) {
                return e;
            }
        }
        throw r.notFound("Report element", raw);
    }

    private List<Map<String, Object>> elementComments(Map<String, Object> element) {
        return store.rows("comments").stream().filter(c -> element.get("docId").equals(c.get("docId")) && element.get("id").equals(c.get("elementId")))
                .collect(Collectors.toList());
    }

    private Map<String, Object> comment(Req r) {
        Map<String, Object> element = element(r);
        String raw = r.vars.get("cid");
        for (Map<String, Object> c : elementComments(element)) {
            if (String.valueOf(c.get("id")).equals(raw)) {
                return c;
            }
        }
        throw r.notFound("Comment", raw);
    }

    private Map<String, Object> commentEntry(Map<String, Object> c) {
        Map<String, Object> element = null;
        for (Map<String, Object> e : store.rows("elements")) {
            if (e.get("docId").equals(c.get("docId")) && e.get("id").equals(c.get("elementId"))) {
                element = e;
            }
        }
        return map("id", c.get("id"), "value", c.get("value"),
                "element", map("id", c.get("elementId"), "reference", element == null ? null : element.get("reference")),
                "created", raylightTime(c.get("created")), "createdBy", map("name", c.get("createdByName"), "cuid", c.get("createdByCuid")),
                "updated", raylightTime(c.get("updated")), "lastAuthor", map("name", c.get("lastAuthorName"), "cuid", c.get("lastAuthorCuid")));
    }

    private String commentValue(Req r) {
        JsonNode body = r.object("comment");
        onlyKeys(r, body, Set.of("value"));
        String value = text(r, body, "value");
        if (value == null || value.isBlank()) {
            throw r.bad("A comment needs a value.");
        }
        return value;
    }

    private Object createComment(Req r) {
        Map<String, Object> element = element(r);
        String value = commentValue(r);
        Map<String, Object> d = webi(r);
        Map<String, Object> c = store.comment(d, element, value, r.user, BoStore.now());
        modified(d, r);
        return success("The resource of type \"Comment\" with identifier \"" + c.get("id") + "\" has been successfully created.", c.get("id"));
    }

    private Object updateComment(Req r) {
        Map<String, Object> c = comment(r);
        c.put("value", commentValue(r));
        c.put("updated", BoStore.now());
        c.put("lastAuthorName", r.user.get("name"));
        c.put("lastAuthorCuid", r.user.get("cuid"));
        modified(webi(r), r);
        return success("The comment " + c.get("id") + " has been updated.", c.get("id"));
    }

    private Object deleteComment(Req r) {
        Map<String, Object> c = comment(r);
        store.rows("comments").remove(c);
        modified(webi(r), r);
        return success("The comment " + c.get("id") + " has been deleted.", c.get("id"));
    }
}
