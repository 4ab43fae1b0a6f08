// Stand-in for an OAuth 2 authorization server, the Azure AD endpoints (token, GetUserRealm, MEX, a WS-Trust STS)
// and the Azure managed identity endpoint, for tests and trying the OAuth code; not the real services.
package ValleLin.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small working OAuth authorization server on 127.0.0.1. {@code /authorize} (also
 * {@code /{tenant}/oauth2[/v2.0]/authorize}) redirects to the client's redirect_uri with a code (the
 * user is taken as approving) or an error; {@code /token} (also {@code /{tenant}/oauth2[/v2.0]/token})
 * takes the authorization code (with PKCE), refresh token, client credentials, password, JWT bearer and
 * SAML 1.1 bearer grants, with the client's secret (form or Basic) or a client assertion JWT checked
 * against the client's certificate. Azure AD's {@code /GetUserRealm.srf}, a WS-Trust MEX document and
 * STS ({@code /adfs/services/trust/...}) issuing SAML assertions for federated users, the managed
 * identity endpoint ({@code /metadata/identity/oauth2/token}) and an OAuth 1.0 protected resource
 * ({@code /oauth1/resource}, checking the request's signature) complete it. Errors answer
 * {@code {"error","error_description","error_codes"}}.
 */
public final class OAuthServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String FEDERATED_DOMAIN = "@fed.example";
    private static final String WS_TRUST_13 = "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue";

    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, X509Certificate> certificates = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> assertions = ConcurrentHashMap.newKeySet();
    private volatile int expiresIn = 3600;
    private HttpServer http;

    public static void main(String[] args) {
        OAuthServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8097);
        server.addClient("client1", "secret1");
        server.addUser("alice", "wonderland");
        server.addUser("bob" + FEDERATED_DOMAIN, "builder");
        System.out.println("OAuth / Azure AD stand-in (not the real services) at " + server.getBaseUrl());
        System.out.println("Client client1 / secret1; users alice / wonderland and bob" + FEDERATED_DOMAIN + " / builder (federated)");
    }

    /** Starts on 127.0.0.1 (port 0 = a free port). */
    public static OAuthServer start(int port) {
        OAuthServer server = new OAuthServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + this.http.getAddress().getPort() + "/";
    }

    public void stop() {
        this.http.stop(0);
    }

    public void addClient(String id, String secret) {
        this.clients.put(id, secret);
    }

    /** The certificate that the client's JWTs (assertions, client assertions) and RSA-SHA1 signatures are checked with. */
    public void addClientCertificate(String id, X509Certificate certificate) {
        this.certificates.put(id, certificate);
    }

    /** A user; one whose name ends with @fed.example is federated (its password is checked by the STS). */
    public void addUser(String name, String password) {
        this.users.put(name, password);
    }

    /** The lifetime given to the tokens issued from now on (expires_in, seconds). */
    public void setExpiresIn(int seconds) {
        this.expiresIn = seconds;
    }

    /** Test hook: the grant an access token was issued by ("client_credentials", "refresh_token" ...), or null. */
    public String grantOf(String accessToken) {
        return accessToken == null ? null : this.accessTokens.get(accessToken);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/authorize")) {
                authorize(exchange, query);
            } else if (path.endsWith("/token") && path.startsWith("/metadata/identity/")) {
                managedIdentity(exchange, query);
            } else if (path.endsWith("/token")) {
                token(exchange, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals("/GetUserRealm.srf")) {
                realm(exchange, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("login"));
            } else if (path.equals("/adfs/services/trust/mex")) {
                send(exchange, 200, "application/soap+xml", mex());
            } else if (path.equals("/adfs/services/trust/13/usernamemixed")) {
                sts(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (path.equals("/oauth1/resource")) {
                boolean ok = oauth1Valid(exchange.getRequestMethod(), getBaseUrl() + "oauth1/resource", exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Authorization"));
                send(exchange, ok ? 200 : 401, "text/plain", ok ? "signature valid" : "signature invalid");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        String redirect = query.get("redirect_uri");
        String result;
        if (!this.clients.containsKey(String.valueOf(query.get("client_id")))) {
            result = "error=unauthorized_client&error_description=" + enc("Unknown client " + query.get("client_id") + ".");
        } else {
            String code = "code-" + UUID.randomUUID();
            this.codes.put(code, new String[] { query.get("client_id"), redirect, query.get("code_challenge") });
            result = "code=" + code;
        }
        if (query.get("state") != null) {
            result += "&state=" + enc(query.get("state"));
        }
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + result);
        send(exchange, 302, "text/plain", "");
    }

    private void token(HttpExchange exchange, Map<String, String> params) throws IOException {
        String basic = exchange.getRequestHeaders().getFirst("Authorization");
        if (basic != null && basic.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            params.put("client_id", URLDecoder.decode(pair[0], StandardCharsets.UTF_8));
            params.put("client_secret", URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        String grant = String.valueOf(params.get("grant_type"));
        String client = params.get("client_id");
        String tokenUrl = exchange.getRequestURI().getPath();
        if (params.containsKey("client_assertion")) {
            JsonNode claims = verifyJwt(params.get("client_assertion"), tokenUrl);
            if (claims == null || !claims.path("iss").asText().equals(claims.path("sub").asText())) {
                error(exchange, 401, "invalid_client", "The client assertion is not valid.", 700027);
                return;
            }
            client = claims.path("iss").asText();
        } else if (grant.endsWith("jwt-bearer")) {
            JsonNode claims = verifyJwt(params.get("assertion"), tokenUrl);
            if (claims == null) {
                error(exchange, 400, "invalid_grant", "The JWT assertion is not valid.", 50027);
                return;
            }
            client = claims.path("iss").asText();
        } else if (!grant.endsWith("saml1_1-bearer") && !"password".equals(grant)
                && (client == null || !String.valueOf(params.get("client_secret")).equals(this.clients.get(client)))) {
            error(exchange, 401, "invalid_client", "The client " + client + " or its secret is not valid.", 7000215);
            return;
        }
        boolean refreshable = true;
        switch (grant) {
            case "authorization_code": {
                String[] code = this.codes.remove(String.valueOf(params.get("code")));
                if (code == null || !code[0].equals(client) || !code[1].equals(params.get("redirect_uri"))) {
                    error(exchange, 400, "invalid_grant", "The authorization code is not valid for this client and redirect_uri.", 70002);
                    return;
                }
                if (code[2] != null && !code[2].equals(s256(String.valueOf(params.get("code_verifier"))))) {
                    error(exchange, 400, "invalid_grant", "The code_verifier does not match the code_challenge.", 501481);
                    return;
                }
                break;
            }
            case "refresh_token":
                if (!String.valueOf(client).equals(this.refreshTokens.remove(String.valueOf(params.get("refresh_token"))))) {
                    error(exchange, 400, "invalid_grant", "The refresh token is not valid.", 70008);
                    return;
                }
                break;
            case "password":
                String user = String.valueOf(params.get("username"));
                if (user.endsWith(FEDERATED_DOMAIN) || !String.valueOf(params.get("password")).equals(this.users.get(user))) {
                    error(exchange, 400, "invalid_grant", "Error validating credentials due to invalid username or password.", 50126);
                    return;
                }
                break;
            case "urn:ietf:params:oauth:grant-type:saml1_1-bearer":
                String xml = new String(Base64.getUrlDecoder().decode(String.valueOf(params.get("assertion"))), StandardCharsets.UTF_8);
                Matcher id = Pattern.compile("AssertionID=\"([^\"]+)\"").matcher(xml);
                if (!id.find() || !this.assertions.remove(id.group(1))) {
                    error(exchange, 400, "invalid_grant", "The SAML assertion was not issued by the federation server.", 50107);
                    return;
                }
                break;
            case "client_credentials":
            case "urn:ietf:params:oauth:grant-type:jwt-bearer":
                refreshable = false;
                break;
            default:
                error(exchange, 400, "unsupported_grant_type", "The grant type " + grant + " is not supported.", 70003);
                return;
        }
        ObjectNode answer = issue(grant).put("token_type", "Bearer").put("expires_in", this.expiresIn);
        if (refreshable) {
            String refresh = "rt-" + UUID.randomUUID();
            this.refreshTokens.put(refresh, String.valueOf(client));
            answer.put("refresh_token", refresh);
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private ObjectNode issue(String grant) {
        String token = "at-" + UUID.randomUUID();
        this.accessTokens.put(token, grant);
        return JSON.createObjectNode().put("access_token", token);
    }

    /** The claims of a JWT signed (RS256) by a client whose certificate is known, for this token endpoint and not expired; else null. */
    private JsonNode verifyJwt(String jwt, String tokenPath) {
        try {
            String[] parts = jwt.split("\\.");
            JsonNode header = JSON.readTree(Base64.getUrlDecoder().decode(parts[0]));
            JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
            X509Certificate cert = this.certificates.get(claims.path("iss").asText());
            if (cert == null || !claims.path("aud").asText().endsWith(tokenPath) || claims.path("exp").asLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            if (header.has("x5t") && !header.path("x5t").asText().equals(Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())))) {
                return null;
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(cert.getPublicKey());
            s.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            return s.verify(Base64.getUrlDecoder().decode(parts[2])) ? claims : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void realm(HttpExchange exchange, String login) throws IOException {
        boolean federated = login != null && login.endsWith(FEDERATED_DOMAIN);
        send(exchange, 200, "text/xml", "<RealmInfo Success=\"true\"><State>3</State><UserState>1</UserState><Login>" + login + "</Login>"
            + "<NameSpaceType>" + (federated ? "Federated" : "Managed") + "</NameSpaceType>"
            + (federated ? "<IsFederatedNS>true</IsFederatedNS><STSAuthURL>" + getBaseUrl() + "adfs/services/trust/13/usernamemixed</STSAuthURL>"
                + "<MEXURL>" + getBaseUrl() + "adfs/services/trust/mex</MEXURL><CloudInstanceIssuerUri>urn:federation:MicrosoftOnline</CloudInstanceIssuerUri>"
                : "<IsFederatedNS>false</IsFederatedNS>") + "</RealmInfo>");
    }

    private String mex() {
        return "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\""
            + " xmlns:wsa10=\"http://www.w3.org/2005/08/addressing\">"
            + "<wsdl:binding name=\"UserNameWSTrustBinding_IWSTrust13Async\"><soap12:binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + "<wsdl:operation name=\"Trust13IssueAsync\"><soap12:operation soapAction=\"" + WS_TRUST_13 + "\" style=\"document\"/></wsdl:operation></wsdl:binding>"
            + "<wsdl:service name=\"SecurityTokenService\"><wsdl:port name=\"UserNameWSTrustBinding_IWSTrust13Async\" binding=\"tns:UserNameWSTrustBinding_IWSTrust13Async\">"
            + "<soap12:address location=\"" + getBaseUrl() + "adfs/services/trust/13/usernamemixed\"/></wsdl:port></wsdl:service></wsdl:definitions>";
    }

    /** WS-Trust 1.3 Issue: a SAML 1.1 assertion for a federated user and password, else a SOAP fault. */
    private void sts(HttpExchange exchange, String envelope) throws IOException {
        String user = element(envelope, "Username");
        String password = element(envelope, "Password");
        if (!envelope.contains(WS_TRUST_13) || user == null || !user.endsWith(FEDERATED_DOMAIN) || !String.valueOf(password).equals(this.users.get(user))) {
            send(exchange, 500, "application/soap+xml", "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><s:Fault>"
                + "<s:Code><s:Value>s:Sender</s:Value><s:Subcode><s:Value>a:FailedAuthentication</s:Value></s:Subcode></s:Code>"
                + "<s:Reason><s:Text xml:lang=\"en-US\">ID3242: The security token could not be authenticated or authorized.</s:Text></s:Reason>"
                + "</s:Fault></s:Body></s:Envelope>");
            return;
        }
        String id = "_" + UUID.randomUUID();
        this.assertions.add(id);
        send(exchange, 200, "application/soap+xml", "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>"
            + "<trust:RequestSecurityTokenResponseCollection xmlns:trust=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512\">"
            + "<trust:RequestSecurityTokenResponse><trust:RequestedSecurityToken>"
            + "<saml:Assertion MajorVersion=\"1\" MinorVersion=\"1\" AssertionID=\"" + id + "\" Issuer=\"" + getBaseUrl() + "adfs/services/trust\""
            + " xmlns:saml=\"urn:oasis:names:tc:SAML:1.0:assertion\"><saml:AuthenticationStatement><saml:Subject><saml:NameIdentifier>" + user
            + "</saml:NameIdentifier></saml:Subject></saml:AuthenticationStatement></saml:Assertion>"
            + "</trust:RequestedSecurityToken></trust:RequestSecurityTokenResponse></trust:RequestSecurityTokenResponseCollection></s:Body></s:Envelope>");
    }

    private void managedIdentity(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"true".equals(exchange.getRequestHeaders().getFirst("Metadata")) || query.get("resource") == null) {
            error(exchange, 400, "invalid_request", "The Metadata header and the resource are required.", 0);
            return;
        }
        send(exchange, 200, "application/json", issue("managed_identity").put("expires_in", String.valueOf(this.expiresIn))
            .put("resource", query.get("resource")).put("token_type", "Bearer").toString());
    }

    /** An OAuth 1.0 signature (HMAC-SHA1, HMAC-SHA256, PLAINTEXT with the client's secret, RSA-SHA1 with its certificate) of a request. */
    private boolean oauth1Valid(String method, String url, String rawQuery, String authorization) {
        if (authorization == null || !authorization.startsWith("OAuth ")) {
            return false;
        }
        Map<String, String> oauth = new TreeMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
        while (m.find()) {
            oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        String secret = this.clients.get(String.valueOf(oauth.get("oauth_consumer_key")));
        String signature = oauth.remove("oauth_signature");
        String key = enc(secret) + "&";
        if (secret == null || signature == null) {
            return false;
        }
        List<String> pairs = new ArrayList<>();
        oauth.forEach((k, v) -> pairs.add(enc(k) + "=" + enc(v)));
        form(rawQuery).forEach((k, v) -> pairs.add(enc(k) + "=" + enc(v)));
        pairs.sort(null);
        byte[] base = (method + "&" + enc(url) + "&" + enc(String.join("&", pairs))).getBytes(StandardCharsets.UTF_8);
        try {
            switch (String.valueOf(oauth.get("oauth_signature_method"))) {
                case "PLAINTEXT":
                    return key.equals(signature);
                case "RSA-SHA1":
                    PublicKey pk = this.certificates.get(oauth.get("oauth_consumer_key")).getPublicKey();
                    Signature s = Signature.getInstance("SHA1withRSA");
                    s.initVerify(pk);
                    s.update(base);
                    return s.verify(Base64.getDecoder().decode(signature));
                default:
                    String alg = "HMAC-SHA256".equals(oauth.get("oauth_signature_method")) ? "HmacSHA256" : "HmacSHA1";
                    Mac mac = Mac.getInstance(alg);
                    mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), alg));
                    return Base64.getEncoder().encodeToString(mac.doFinal(base)).equals(signature);
            }
        } catch (Exception e) {
            return false;
        }
    }

    private void error(HttpExchange exchange, int status, String error, String description, int code) throws IOException {
        ObjectNode body = JSON.createObjectNode().put("error", error).put("error_description", "AADSTS" + code + ": " + description);
        body.putArray("error_codes").add(code);
        send(exchange, status, "application/json", body.toString());
    }

    private static String element(String xml, String localName) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + localName + "\\b[^>]*>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">") : null;
    }

    private static String s256(String verifier) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** The name=value pairs of a query string or form body, decoded (the DNS stand-in reads its queries with it too). */
    static Map<String, String> form(String text) {
        Map<String, String> m = new TreeMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
