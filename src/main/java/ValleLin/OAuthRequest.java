package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One exchange with an OAuth authorization server: the authorization URL, the token requests of
 * OAuth 2.0 (code, refresh, client credentials, password, JWT and SAML bearer assertions, PKCE)
 * and of OAuth 1.0 (request and access tokens), and OAuth 1.0 signatures (HMAC-SHA1,
 * HMAC-SHA256, RSA-SHA1, PLAINTEXT). The answer's parameters (form or JSON) are kept in order;
 * an error answer fails through OAuthFlowHelper.throwOAuthError.
 */
public class OAuthRequest {
    private static final String[] SIGN_METHODS = { "HMAC-SHA1", "RSA-SHA1", "PLAINTEXT", "HMAC-SHA256" };
    /** The tokens and token secrets of an answer, whose values the log hides. */
    private static final java.util.regex.Pattern TOKENS = java.util.regex.Pattern.compile("(\"?(?:access_token|refresh_token|id_token|oauth_token_secret|oauth_token)\"?\\s*[:=]\\s*\"?)[^\"&]*");
    private static final String[][] GRANTS = { { "CODE", "authorization_code" }, { "AUTHORIZATION_CODE", "authorization_code" },
        { "REFRESH", "refresh_token" }, { "CLIENT", "client_credentials" }, { "PASSWORD", "password" },
        { "SAML_1", "urn:ietf:params:oauth:grant-type:saml1_1-bearer" }, { "SAML_2", "urn:ietf:params:oauth:grant-type:saml2-bearer" },
        { "JWT", "urn:ietf:params:oauth:grant-type:jwt-bearer" } };

    private final TokenHolder holder;
    private String version = "1.0";
    private String callbackUrl = "";
    private String clientId = "";
    private String clientSecret = "";
    private String logFile = "";
    private String verbosity = "";
    private boolean hideRequestFromLogFile;
    private int webServerTimeout = 120;
    private boolean basicAuth;
    private Hashtable requestOptions = new Hashtable();
    private String jwtKeyStoreName;
    private String jwtKeyAlias = "";
    private String jwtKeyPassword;
    private String jwtKeyType;
    private int signMethod;
    private String token = "";
    private String tokenSecret = "";
    private boolean clientAssertion;
    private boolean useJwt;
    private String assertion = "";
    private String assertionName = "assertion";
    private String grantType = "";
    private String codeVerifier = "";
    private String codeChallenge = "";
    private String codeChallengeMethod = "";
    private String postData = "";
    private String contentType = "";
    private boolean includeCallbackUrl = true;
    private final Map<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();
    private final List<NameValuePair> responseParams = new ArrayList<NameValuePair>();
    private String responseHeaders = "";
    private String responseBody = "";

    public OAuthRequest(TokenHolder holder) {
        this.holder = holder;
    }

    public OAuthRequest(ConnectionProperties context) {
        this(new TokenHolder(context));
    }

    public void setVersion(String version) {
        this.version = StringUtil.ifEmpty(version, "1.0");
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = StringUtil.defaultIfNull(callbackUrl, "");
    }

    public void setClientId(String clientId) {
        this.clientId = StringUtil.defaultIfNull(clientId, "");
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = StringUtil.defaultIfNull(clientSecret, "");
    }

    /** Nothing to keep: OAuthFlowHelper reads what it acts on in the options (useBasicAuthToGetToken). */
    public void setOtherOptions(String otherOptions) {
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setVerbosity(String verbosity) {
        this.verbosity = verbosity;
    }

    public void setHideRequestFromLogFile(Boolean hide) {
        this.hideRequestFromLogFile = hide != null && hide;
    }

    /** Seconds to wait for an answer. */
    public void setWebServerTimeout(int seconds) {
        this.webServerTimeout = seconds;
    }

    /** Nothing to keep: with it the flow asks fetchToken rather than a grant. */
    public void setExternal(boolean external) {
    }

    /** Client credentials in a Basic header rather than in the form. */
    public void setBasicAuth(boolean basicAuth) {
        this.basicAuth = basicAuth;
    }

    /** Extra form parameters of the token request. */
    public void setRequestOptions(Hashtable requestOptions) {
        this.requestOptions = requestOptions == null ? new Hashtable() : requestOptions;
    }

    /** Nothing to keep: a key store name given (setJwtKeyStoreName) is the store used. */
    public void setJwtUseCertStore(boolean jwtUseCertStore) {
    }

    /** The key store of the RSA-SHA1 signing key; without one the client secret is the PEM key. */
    public void setJwtKeyStoreName(String jwtKeyStoreName) {
        this.jwtKeyStoreName = jwtKeyStoreName;
    }

    public String getJwtKeyAlias() {
        return this.jwtKeyAlias;
    }

    public void setJwtKeyAlias(String jwtKeyAlias) {
        this.jwtKeyAlias = jwtKeyAlias;
    }

    public void setJwtKeyPassword(String jwtKeyPassword) {
        this.jwtKeyPassword = jwtKeyPassword;
    }

    public String getJwtKeyType() {
        return this.jwtKeyType;
    }

    public void setJwtKeyType(String jwtKeyType) {
        this.jwtKeyType = jwtKeyType;
    }

    /** 0 HMAC-SHA1, 1 RSA-SHA1, 2 PLAINTEXT, 3 HMAC-SHA256 (OAuthSession.setSignMethod). */
    public void setSignMethod(int signMethod) {
        this.signMethod = signMethod;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = StringUtil.defaultIfNull(token, "");
    }

    public String getTokenSecret() {
        return this.tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = StringUtil.defaultIfNull(tokenSecret, "");
    }

    /** A client assertion: the grant type comes from the parameters, not from setGrantType. */
    public void setClientAssertion(boolean clientAssertion) {
        this.clientAssertion = clientAssertion;
    }

    public void setUseJwt(boolean useJwt) {
        this.useJwt = useJwt;
    }

    public void setAssertion(String assertion) {
        this.assertion = StringUtil.defaultIfNull(assertion, "");
    }

    /** "assertion" for a JWT bearer grant; another name (client_assertion) sends the JWT as client authentication. */
    public void setAssertionName(String assertionName) {
        this.assertionName = StringUtil.ifEmpty(assertionName, "assertion");
    }

    public void setGrantType(String grantType) {
        this.grantType = StringUtil.defaultIfNull(grantType, "");
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = StringUtil.defaultIfNull(codeVerifier, "");
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public void setCodeChallengeMethod(String codeChallengeMethod) {
        this.codeChallengeMethod = codeChallengeMethod;
    }

    /** A body of the caller's own, form-encoded, that the token request sends with its own parameters. */
    public void setPostData(String postData) {
        this.postData = StringUtil.defaultIfNull(postData, "");
    }

    public void setContentType(String contentType) {
        this.contentType = StringUtil.defaultIfNull(contentType, "");
    }

    /** Whether a code exchange carries the callback URL (redirect_uri), as the authorization request did. */
    public void setIncludeCallbackUrl(boolean includeCallbackUrl) {
        this.includeCallbackUrl = includeCallbackUrl;
    }

    /** A transport option: proxy_server and proxy_port route the requests through a proxy. */
    public void setOption(String name, String value) {
        this.options.put(name, value);
    }

    public void addParameter(String name, String value) {
        this.parameters.put(name, value);
    }

    public int getParamCount() {
        return this.responseParams.size();
    }

    public String getParamName(int i) {
        return this.responseParams.get(i).getName();
    }

    public String getParamValue(int i) {
        return this.responseParams.get(i).getValue();
    }

    public List<NameValuePair> getResponseParams() {
        return this.responseParams;
    }

    public String getResponseHeaders() {
        return this.responseHeaders;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    /** The URL the user authorizes the client at: OAuth 1.0 names the request token, OAuth 2.0 the client and what it asks. */
    public String buildAuthorizationUrl(OAuthSession settings, String authorizeUrl, Hashtable authorizationOptions) throws ConnectorException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if ("1.0".equals(this.version)) {
            query.put("oauth_token", StringUtil.ifEmpty(this.token, settings.getToken()));
        } else {
            boolean implicit = StringUtil.equalsIgnoreCase(this.grantType, "implicit");
            query.put("response_type", implicit ? "token" : "code");
            query.put("client_id", this.clientId);
            if (!StringUtil.isEmpty(this.callbackUrl)) {
                query.put("redirect_uri", this.callbackUrl);
            }
            if (!StringUtil.isEmpty(settings.getScope())) {
                query.put("scope", settings.getScope());
            }
            if (!StringUtil.isEmpty(this.codeChallenge)) {
                query.put("code_challenge", this.codeChallenge);
                query.put("code_challenge_method", this.codeChallengeMethod);
            }
        }
        query.putAll(this.parameters);
        authorizationOptions.forEach((k, v) -> query.put(String.valueOf(k), String.valueOf(v)));
        return withQuery(authorizeUrl, query);
    }

    /** OAuth 1.0: asks for a request token (oauth_token, oauth_token_secret) with the callback URL. */
    public void fetchRequestToken(String url) throws ConnectorException {
        Map<String, String> oauth = new LinkedHashMap<String, String>();
        oauth.put("oauth_callback", StringUtil.ifEmpty(this.callbackUrl, "oob"));
        send(url, new LinkedHashMap<String, String>(), signature(url, "POST", oauth));
    }

    /** The token request as the caller made it: the post data and parameters, nothing of a grant. */
    public void fetchToken(String url) throws ConnectorException {
        send(url, new LinkedHashMap<String, String>(this.parameters), null);
    }

    /**
     * Exchanges a verifier, refresh token or assertion for an access token, by the grant type. The
     * client secret is sent as it is: no server here asks for it encrypted (encryptSecret).
     */
    public void fetchAccessToken(String url, String verifier, String refreshToken, boolean encryptSecret, boolean useBasicAuth,
            boolean includeCredentials, Hashtable postDataParams, Hashtable params, Hashtable urlParams) throws ConnectorException {
        String target = withQuery(url, toMap(urlParams));
        if ("1.0".equals(this.version)) {
            Map<String, String> oauth = new LinkedHashMap<String, String>();
            oauth.put("oauth_verifier", verifier);
            send(target, new LinkedHashMap<String, String>(), signature(target, "POST", oauth));
            return;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        String grant = grantValue(verifier, refreshToken);
        if (!StringUtil.isEmpty(grant)) {
            form.put("grant_type", grant);
        }
        if ("authorization_code".equals(grant)) {
            form.put("code", verifier);
            if (this.includeCallbackUrl && !StringUtil.isEmpty(this.callbackUrl)) {
                form.put("redirect_uri", this.callbackUrl);
            }
            if (!StringUtil.isEmpty(this.codeVerifier)) {
                form.put("code_verifier", this.codeVerifier);
            }
        } else if ("refresh_token".equals(grant)) {
            form.put("refresh_token", refreshToken);
        } else if (grant.startsWith("urn:ietf:params:oauth:grant-type:saml")) {
            String xml = verifier.contains("<") ? verifier : StringUtil.urlDecode(verifier);
            form.put("assertion", Base64.getUrlEncoder().withoutPadding().encodeToString(StringUtil.toBytes(xml)));
        } else if (!StringUtil.isEmpty(this.assertion) && "assertion".equals(this.assertionName)) {
            form.put("assertion", this.assertion);
        }
        if (!StringUtil.isEmpty(this.assertion) && !"assertion".equals(this.assertionName)) {
            form.put(this.assertionName, this.assertion);
        }
        addCredentials(form, includeCredentials, useBasicAuth || this.basicAuth);
        putAll(form, postDataParams);
        putAll(form, this.requestOptions);
        putAll(form, params);
        form.putAll(this.parameters);
        send(target, form, (useBasicAuth || this.basicAuth) && includeCredentials ? basic() : null);
    }

    /** The resource owner password grant. */
    public void fetchPasswordToken(String url, String user, String password, String scope, Hashtable params, boolean useBasicAuth) throws ConnectorException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("grant_type", "password");
        form.put("username", user);
        form.put("password", password);
        if (!StringUtil.isEmpty(scope)) {
            form.put("scope", scope);
        }
        addCredentials(form, true, useBasicAuth);
        putAll(form, params);
        send(url, form, useBasicAuth ? basic() : null);
    }

    /** The OAuth 1.0 Authorization header value of a request to url by method, signed with the client's and token's secrets. */
    public String sign(String url, String method) throws ConnectorException {
        return signature(url, method, new LinkedHashMap<String, String>());
    }

    private String grantValue(String verifier, String refreshToken) {
        if (!StringUtil.isEmpty(this.grantType)) {
            for (String[] g : GRANTS) {
                if (g[0].equalsIgnoreCase(this.grantType)) {
                    return g[1];
                }
            }
            return this.grantType;
        }
        if (this.clientAssertion) {
            return "";
        }
        if (!StringUtil.isEmpty(verifier)) {
            return "authorization_code";
        }
        if (!StringUtil.isEmpty(refreshToken)) {
            return "refresh_token";
        }
        return this.useJwt && !StringUtil.isEmpty(this.assertion) ? "urn:ietf:params:oauth:grant-type:jwt-bearer" : "";
    }

    private void addCredentials(Map<String, String> form, boolean includeCredentials, boolean useBasicAuth) {
        if (includeCredentials && !useBasicAuth) {
            if (!StringUtil.isEmpty(this.clientId)) {
                form.put("client_id", this.clientId);
            }
            if (!StringUtil.isEmpty(this.clientSecret)) {
                form.put("client_secret", this.clientSecret);
            }
        }
    }

    private String basic() {
        return "Basic " + Base64.getEncoder().encodeToString(StringUtil.toBytes(encode(this.clientId) + ":" + encode(this.clientSecret)));
    }

    /** The OAuth 1.0 protocol parameters with their signature, as an Authorization header value. */
    private String signature(String url, String method, Map<String, String> extra) throws ConnectorException {
        Map<String, String> oauth = new TreeMap<String, String>();
        oauth.put("oauth_consumer_key", this.clientId);
        oauth.put("oauth_nonce", StringUtil.newGuid().replace("-", ""));
        oauth.put("oauth_signature_method", SIGN_METHODS[this.signMethod]);
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_version", "1.0");
        if (!StringUtil.isEmpty(this.token)) {
            oauth.put("oauth_token", this.token);
        }
        oauth.putAll(extra);
        String key = encode(this.clientSecret) + "&" + encode(this.tokenSecret);
        String signature;
        try {
            if (this.signMethod == 2) {
                signature = key;
            } else {
                byte[] base = StringUtil.toBytes(baseString(url, method, oauth));
                if (this.signMethod == 1) {
                    Signature s = Signature.getInstance("SHA1withRSA");
                    s.initSign(signingKey());
                    s.update(base);
                    signature = Base64.getEncoder().encodeToString(s.sign());
                } else {
                    String alg = this.signMethod == 3 ? "HmacSHA256" : "HmacSHA1";
                    Mac mac = Mac.getInstance(alg);
                    mac.init(new SecretKeySpec(StringUtil.toBytes(key), alg));
                    signature = Base64.getEncoder().encodeToString(mac.doFinal(base));
                }
            }
        } catch (java.security.GeneralSecurityException e) {
            throw ExceptionFactory.wrap(e);
        }
        oauth.put("oauth_signature", signature);
        StringBuilder header = new StringBuilder("OAuth ");
        oauth.forEach((k, v) -> header.append(header.length() > 6 ? ", " : "").append(k).append("=\"").append(encode(v)).append('"'));
        return header.toString();
    }

    /** The signature base string: method, URL without query, and the sorted query, form and protocol parameters. */
    private String baseString(String url, String method, Map<String, String> oauth) {
        List<String> pairs = new ArrayList<String>();
        oauth.forEach((k, v) -> pairs.add(encode(k) + "=" + encode(v)));
        int q = url.indexOf('?');
        String query = q < 0 ? "" : url.substring(q + 1);
        if (this.contentType.startsWith("application/x-www-form-urlencoded") && !StringUtil.isEmpty(this.postData)) {
            query = query.isEmpty() ? this.postData : query + "&" + this.postData;
        }
        for (String pair : StringUtil.split(query, '&')) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                pairs.add(encode(StringUtil.urlDecode(eq < 0 ? pair : pair.substring(0, eq))) + "=" + encode(eq < 0 ? "" : StringUtil.urlDecode(pair.substring(eq + 1))));
            }
        }
        pairs.sort(null);
        return method.toUpperCase() + "&" + encode(q < 0 ? url : url.substring(0, q)) + "&" + encode(String.join("&", pairs));
    }

    private java.security.PrivateKey signingKey() throws ConnectorException {
        JwtBuilder keys = new JwtBuilder();
        if (StringUtil.isEmpty(this.jwtKeyStoreName)) {
            keys.setCertificate(SettingsUtil.parseCertStoreType("PEMKEY_BLOB"), this.clientSecret, this.jwtKeyPassword, this.jwtKeyAlias);
        } else {
            keys.setCertificate(SettingsUtil.parseCertStoreType(this.jwtKeyType), this.jwtKeyStoreName, this.jwtKeyPassword, this.jwtKeyAlias);
        }
        return keys.getPrivateKey();
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0 signs with. */
    static String encode(String s) {
        return StringUtil.urlEncode(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String withQuery(String url, Map<String, String> query) {
        StringBuilder b = new StringBuilder(url);
        query.forEach((k, v) -> b.append(b.indexOf("?") < 0 ? '?' : '&').append(encode(k)).append('=').append(encode(v)));
        return b.toString();
    }

    private static Map<String, String> toMap(Hashtable table) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        putAll(m, table);
        return m;
    }

    private static void putAll(Map<String, String> m, Hashtable table) {
        if (table != null) {
            table.forEach((k, v) -> m.put(String.valueOf(k), String.valueOf(v)));
        }
    }

    /** POSTs the form (with the caller's post data) and reads the answer's parameters, or fails with the server's error. */
    private void send(String url, Map<String, String> form, String authorization) throws ConnectorException {
        StringBuilder body = new StringBuilder(this.postData);
        form.forEach((k, v) -> body.append(body.length() > 0 ? "&" : "").append(encode(k)).append('=').append(encode(v)));
        java.net.http.HttpRequest.Builder request;
        try {
            request = java.net.http.HttpRequest.newBuilder(URI.create(url));
        } catch (IllegalArgumentException e) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "Invalid URL [{0}].", url);
        }
        request.timeout(Duration.ofSeconds(Math.max(this.webServerTimeout, 1))).header("Accept", "application/json")
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(java.net.http.HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8));
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        HttpClient.Builder client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30));
        if (!StringUtil.isEmpty(this.options.get("proxy_server"))) {
            client.proxy(ProxySelector.of(new InetSocketAddress(this.options.get("proxy_server"), StringUtil.toInt(this.options.get("proxy_port"), 80))));
        }
        log("POST " + url + (this.hideRequestFromLogFile ? "" : " " + mask(body.toString())));
        HttpResponse<String> response;
        try {
            response = client.build().send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            OAuthFlowHelper.throwOAuthError(e, null, null, null, null);
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw ExceptionFactory.wrap(e);
        }
        this.responseHeaders = "HTTP " + response.statusCode() + "\r\n";
        response.headers().map().forEach((k, v) -> this.responseHeaders += k + ": " + String.join(", ", v) + "\r\n");
        this.responseBody = response.body();
        log(response.statusCode() + " " + TOKENS.matcher(this.responseBody).replaceAll("$1****"));
        readParams(response.headers().firstValue("Content-Type").orElse(""), this.responseBody.trim());
        String error = param("error");
        if (response.statusCode() >= 400 || !StringUtil.isEmpty(error)) {
            String description = firstAt(this.holder.getErrorMessagePaths(), param("error_description"));
            String codes = firstAt(this.holder.getErrorCodePaths(), param("error_codes"));
            if (!StringUtil.isEmpty(codes)) {
                description = StringUtil.ifEmpty(description, "") + " (error codes: " + codes + ")";
            }
            OAuthFlowHelper.throwOAuthError(StringUtil.isEmpty(error) && StringUtil.isEmpty(description) ? new Exception("HTTP " + response.statusCode() + " " + this.responseBody) : null,
                null, error, description, param("error_uri"));
        }
        String tokenName = "1.0".equals(this.version) ? "oauth_token" : "access_token";
        if (StringUtil.isEmpty(param(tokenName)) && !StringUtil.isEmpty(param("oauth_token"))) {
            tokenName = "oauth_token";
        }
        this.token = StringUtil.defaultIfNull(param(tokenName), "");
        this.tokenSecret = StringUtil.defaultIfNull(param("oauth_token_secret"), "");
    }

    private void readParams(String type, String text) throws ConnectorException {
        this.responseParams.clear();
        if (text.startsWith("{")) {
            JsonNode json = JsonRequestOptions.parseJson(text);
            json.fields().forEachRemaining(f -> {
                List<String> values = new ArrayList<String>();
                (f.getValue().isArray() ? f.getValue() : List.of(f.getValue())).forEach(v -> values.add(JsonRequestOptions.textOf(v)));
                this.responseParams.add(new NameValuePair(f.getKey(), String.join(",", values)));
            });
            return;
        }
        for (String pair : StringUtil.split(text, '&')) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                this.responseParams.add(new NameValuePair(StringUtil.urlDecode(pair.substring(0, eq)), StringUtil.urlDecode(pair.substring(eq + 1))));
            }
        }
    }

    private String param(String name) {
        for (NameValuePair p : this.responseParams) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p.getValue();
            }
        }
        return null;
    }

    /** The text at the first of the paths (such as Azure's /json/error_codes) that the answer has, else dflt. */
    private String firstAt(String[] paths, String fallback) {
        for (String path : paths) {
            try {
                List<JsonNode> found = JsonRequestOptions.select(JsonRequestOptions.parseJson(this.responseBody.trim()), path);
                if (!found.isEmpty()) {
                    List<String> values = new ArrayList<String>();
                    found.forEach(v -> values.add(JsonRequestOptions.textOf(v)));
                    return String.join(",", values);
                }
            } catch (ConnectorException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** The request body with the values of the secret parameters hidden. */
    private String mask(String body) {
        ParamFormatter formatter = new ParamFormatter();
        formatter.setHiddenParams(this.holder.getHiddenParams());
        return formatter.format("?" + body, "key_value").substring(1);
    }

    /** A line of the exchange to the connection's log and to the LogFile of the OAuth settings. */
    private void log(String line) {
        if (this.holder.getLogger() != null) {
            this.holder.getLogger().log(3, LogCategory.OAUTH, "[OAuth] " + line);
        }
        if (!StringUtil.isEmpty(this.logFile) && StringUtil.toInt(this.verbosity, 1) >= 1) {
            try {
                Files.write(Paths.get(this.logFile), StringUtil.toBytes("[OAuth] " + line + System.lineSeparator()),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException ignored) {
                // the log file is a help, not a part of the exchange
            }
        }
    }
}
