// Stand-in for two sign-in services, a CyberArk Identity tenant and a PingOne environment, for tests and trying the driver; not the real services.
package ValleLin.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * CyberArk: Security/StartAuthentication and AdvanceAuthentication (Answer, or StartOOB and Poll for the phone's push) set
 * .ASPXAUTH, which /run needs. PingOne: startsso redirects to a new flow, flows/{id} takes the password and sets ST, which the
 * resumeUrl needs. Both end in a form posting a SAML response signed with a key that the SAP BO stand-in checks (verify).
 */
public final class IdpServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern ASSERTION = Pattern.compile("ID=\"(.*?)\".*<saml:Issuer>(.*?)<.*<saml:NameID>(.*?)<.*NotOnOrAfter=\"(.*?)\".*<ds:SignatureValue>(.*?)<", Pattern.DOTALL);

    /** A user: password, OTP code (null: no second factor), whether the phone approves pushes. */
    record User(String password, String code, boolean approves) {
    }

    private final Map<String, User> users = Map.of("alice", new User("AliceSso1", "135790", true), "bob", new User("BobSso1", "246802", false),
        "carol", new User("CarolSso1", null, false));
    /** CyberArk sessions: user, challenge to answer (UP-1, OTP-1), "pushed" after StartOOB. PingOne flows: status, user, ST. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String[]> flows = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();
    private HttpServer http;
    private int starts;
    private int status;

    /** Starts on 127.0.0.1 (port 0 = a free port). */
    public static IdpServer start(int port) {
        IdpServer server = new IdpServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        IdpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8098);
        System.out.println("Identity provider stand-in (not the real services). SSOLoginUrl: CyberArk " + server.getBaseUrl()
            + "/run?appkey=sapbo, PingOne " + server.getBaseUrl() + "/env1/saml20/idp/startsso?spEntityId=sapbo. Users:");
        server.users.forEach((name, u) -> System.out.println("  " + name + " " + u));
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + this.http.getAddress().getPort();
    }

    /** Test hook: how many CyberArk authentications were started. */
    public synchronized int getStartCount() {
        return this.starts;
    }

    /** Test hook: the CyberArk session cookies issued so far stop being valid. */
    public synchronized void endSessions() {
        this.cookies.clear();
    }

    /** The user a SAML response of these stand-ins names, if its signature is right and it has not expired; else null. */
    public static String verify(String samlResponse) {
        Matcher m = ASSERTION.matcher(new String(Base64.getMimeDecoder().decode(samlResponse), StandardCharsets.UTF_8));
        boolean valid = m.find() && sign(m.group(1), m.group(2), m.group(3), m.group(4)).equals(m.group(5)) && Instant.now().isBefore(Instant.parse(m.group(4)));
        return valid ? m.group(3) : null;
    }

    private static String sign(String... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("SAML signing key shared by the stand-ins".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(String.join("|", parts).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page that posts a new SAML response for the user on to the application. */
    private static byte[] samlForm(String issuer, String user) {
        String id = "_" + UUID.randomUUID();
        String notAfter = Instant.now().plusSeconds(300).toString();
        String xml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
            + "<saml:Assertion ID=\"" + id + "\"><saml:Issuer>" + issuer + "</saml:Issuer><saml:Subject><saml:NameID>" + user + "</saml:NameID></saml:Subject>"
            + "<saml:Conditions NotOnOrAfter=\"" + notAfter + "\"/><ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><ds:SignatureValue>"
            + sign(id, issuer, user, notAfter) + "</ds:SignatureValue></ds:Signature></saml:Assertion></samlp:Response>";
        return ("<html><body onload=\"document.forms[0].submit()\"><form method=\"post\"><input type=\"hidden\" name=\"SAMLResponse\" value=\""
            + Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)) + "\"/></form></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        String query = String.valueOf(ex.getRequestURI().getQuery()).replace("flowId=", "");
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        JsonNode body = ex.getRequestMethod().equals("POST") ? JSON.readTree(ex.getRequestBody().readAllBytes()) : null;
        Object answer;
        this.status = 200;
        if (path[0].equals("Security") && body != null) {
            answer = path[1].equals("StartAuthentication") ? startAuthentication(body) : advanceAuthentication(ex, body);
        } else if (path[0].equals("run")) {
            Matcher m = Pattern.compile("\\.ASPXAUTH=([^;]*)").matcher(cookie);
            String user = m.find() ? this.cookies.get(m.group(1)) : null;
            answer = user != null ? samlForm(getBaseUrl(), user) : redirect(ex, "/login");
        } else if (path.length == 4 && path[3].equals("startsso")) {
            String flow = UUID.randomUUID().toString();
            this.flows.put(flow, new String[] {"USERNAME_PASSWORD_REQUIRED", null, null});
            answer = redirect(ex, getBaseUrl() + "/" + path[0] + "/signon/?flowId=" + flow);
        } else if (path.length == 3 && path[1].equals("flows") && this.flows.containsKey(path[2])) {
            answer = flow(ex, path[0], path[2], body);
        } else if (path.length == 3 && path[2].equals("resume") && this.flows.containsKey(query) && cookie.contains("ST=" + this.flows.get(query)[2])) {
            answer = samlForm(getBaseUrl() + "/" + path[0], this.flows.remove(query)[1]);
        } else {
            answer = error(404, "NOT_FOUND", "No resource " + ex.getRequestURI() + " for this request.");
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : JSON.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "text/html" : "application/json");
        ex.sendResponseHeaders(this.status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Unknown users get the password challenge too, which they then fail. */
    private Object startAuthentication(JsonNode body) {
        User user = this.users.get(body.path("User").asText());
        String session = UUID.randomUUID().toString();
        this.sessions.put(session, new String[] {body.path("User").asText(), "UP-1", null});
        this.starts++;
        List<String> names = user == null || user.code() == null ? List.of("UP") : List.of("UP", "OTP");
        List<Object> challenges = names.stream().map(n -> (Object) Map.of("Mechanisms", List.of(Map.of("Name", n, "MechanismId", n + "-1")))).toList();
        return Map.of("success", true, "Result", Map.of("TenantId", "T0001", "SessionId", session, "Challenges", challenges));
    }

    private Object advanceAuthentication(HttpExchange ex, JsonNode body) {
        String[] session = this.sessions.getOrDefault(body.path("SessionId").asText(), new String[3]);
        User user = this.users.get(String.valueOf(session[0]));
        String action = body.path("Action").asText();
        if (user != null && body.path("MechanismId").asText().equals(session[1]) && (action.equals("StartOOB") || action.equals("Poll") && session[2] != null && !user.approves())) {
            session[2] = "pushed";
            return Map.of("success", true, "Result", Map.of("Summary", "OobPending"));
        }
        String expected = user == null ? null : session[1].equals("UP-1") ? user.password() : user.code();
        if (!body.path("MechanismId").asText().equals(session[1]) || !(action.equals("Poll") ? session[2] != null : body.path("Answer").asText().equals(expected))) {
            this.sessions.remove(body.path("SessionId").asText());
            return Map.of("success", false, "ErrorCode", "AuthenticationFailed", "Message", "Authentication failed: the answer to challenge " + session[1] + " is not correct.");
        }
        session[2] = null;
        if (session[1].equals("UP-1") && user.code() != null) {
            session[1] = "OTP-1";
            return Map.of("success", true, "Result", Map.of("Summary", "StartNextChallenge"));
        }
        String value = UUID.randomUUID().toString();
        this.cookies.put(value, session[0]);
        ex.getResponseHeaders().add("Set-Cookie", ".ASPXAUTH=" + value + "; Max-Age=3600; Path=/; HttpOnly");
        return Map.of("success", true, "Result", Map.of("Summary", "LoginSuccess"));
    }

    /** A PingOne flow: its status, or with a body the username and password checked. */
    private Object flow(HttpExchange ex, String env, String id, JsonNode body) {
        String[] flow = this.flows.get(id);
        if (body != null) {
            User user = this.users.get(body.path("username").asText());
            if (user == null || !user.password().equals(body.path("password").asText())) {
                return error(400, "INVALID_CREDENTIALS", "The username or password is not correct.");
            }
            flow[0] = "COMPLETED";
            flow[1] = body.path("username").asText();
            flow[2] = UUID.randomUUID().toString();
            ex.getResponseHeaders().add("Set-Cookie", "ST=" + flow[2] + "; Path=/" + env);
        }
        return Map.of("id", id, "status", flow[0], "resumeUrl", getBaseUrl() + "/" + env + "/saml20/resume?flowId=" + id);
    }

    private Object error(int status, String code, String message) {
        this.status = status;
        return Map.of("code", code, "message", message);
    }

    private byte[] redirect(HttpExchange ex, String location) {
        ex.getResponseHeaders().set("Location", location);
        this.status = 302;
        return new byte[0];
    }
}
