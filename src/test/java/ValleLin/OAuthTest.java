package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ValleLin.stub.OAuthServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OAuth 2 and 1.0, Azure AD and WS-Trust through the library's public calls, against the OAuth stand-in. */
class OAuthTest {
    @TempDir
    static Path dir;
    static OAuthServer server;
    static Path p12;
    /** The certificate and its key, encrypted by OpenSSL's PEM encryption with "pempass". */
    static Path pem;
    static String pemKey;
    /** A browser's TLS that trusts the certificate of client.p12 (for 127.0.0.1). */
    static SSLContext trusting;

    @BeforeAll
    static void start() throws Exception {
        server = OAuthServer.start(0);
        server.addClient("client1", "secret1");
        server.addUser("alice", "wonderland");
        server.addUser("bob@fed.example", "builder");
        p12 = dir.resolve("client.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "client",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=jwtclient", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", p12.toString(),
            "-storepass", "changeit").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12.toFile())) {
            store.load(in, "changeit".toCharArray());
        }
        X509Certificate cert = (X509Certificate) store.getCertificate("client");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        trusting = SSLContext.getInstance("TLS");
        trusting.init(null, trust.getTrustManagers(), null);
        server.addClientCertificate("jwtclient", cert);
        server.addClient("jwtclient", "unused");
        PrivateKey key = (PrivateKey) store.getKey("client", "changeit".toCharArray());
        pemKey = pem("PRIVATE KEY", key.getEncoded());
        StringWriter encrypted = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(encrypted)) {
            writer.writeObject(new JcaMiscPEMGenerator(key, new JcePEMEncryptorBuilder("AES-128-CBC").setProvider(new BouncyCastleFipsProvider()).build("pempass".toCharArray())));
        }
        pem = Files.writeString(dir.resolve("client.pem"), pem("CERTIFICATE", cert.getEncoded()) + encrypted);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END " + type + "-----\n";
    }

    /** The operation context of a connection with these settings, as OperationExecutor gives it. */
    private static ConnectionProperties context(String... settings) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < settings.length; i += 2) {
            m.put(settings[i], settings[i + 1]);
        }
        return new OperationExecutor(new ConnectionHandle(m), null).createContext((OperationRequest) null, (OperationListener) null);
    }

    private static String token(String... settings) throws ConnectorException {
        return new OAuthBase().buildParams(context(settings), new ResultRow())[0].get("OAuthAccessToken");
    }

    /** The Azure AD side of a data source whose resource is https://bo.example/ (a caller's own subclass). */
    private static final AzureAuthenticator SOURCE = new AzureAuthenticator() {
        @Override
        public String getAuthUrl() {
            return "https://bo.example/";
        }
    };

    /** The Azure AD token of a connection with these settings. */
    private static String azureToken(String... settings) throws ConnectorException {
        ConnectionProperties context = context(settings);
        return new OAuthAuthenticator().fetchAccessToken(context, SOURCE, SOURCE.authenticate(context), new ConnectionSettings(context.getConnection()),
            SOURCE.getAuthUrl(), false);
    }

    interface Flow {
        String run() throws Exception;
    }

    /**
     * Runs a flow on a desktop (os.name Mac OS X, whose browser command is set to "true") while the
     * test plays the user's browser: when open, the authorization URL the flow logs is fetched with
     * the redirects followed, and browser[0] is that URL, browser[1] the page the callback answered.
     */
    private static String withBrowser(boolean open, String[] browser, Flow flow) throws Exception {
        Logger log = Logger.getLogger("ValleLin");
        Level level = log.getLevel();
        String os = System.getProperty("os.name");
        CompletableFuture<String> page = new CompletableFuture<String>();
        Handler user = new Handler() {
            @Override
            public void publish(LogRecord r) {
                int at = r.getMessage().indexOf("[OAuth] Browser URL: ");
                if (at >= 0 && open) {
                    browser[0] = r.getMessage().substring(at + 21);
                    HttpClient.newBuilder().followRedirects(HttpClient.Redirect.ALWAYS).sslContext(trusting).build()
                        .sendAsync(HttpRequest.newBuilder(URI.create(browser[0])).build(), HttpResponse.BodyHandlers.ofString())
                        .thenAccept(answer -> page.complete(answer.body()));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        log.setLevel(Level.FINER);
        log.addHandler(user);
        System.setProperty("os.name", "Mac OS X");
        try {
            return flow.run();
        } finally {
            System.setProperty("os.name", os);
            log.removeHandler(user);
            log.setLevel(level);
            browser[1] = open ? page.get() : null;
        }
    }

    @Test
    void authorizationCodeWithPkceThroughTheLocalCallback() throws Exception {
        String[] browser = new String[2];
        String token = withBrowser(true, browser, () -> token("AuthScheme", "OAuthPKCE", "OAuthVersion", "2.0", "OAuthClientId", "client1",
            "OAuthClientSecret", "secret1", "OAuthAuthorizationUrl", server.getBaseUrl() + "authorize", "OAuthAccessTokenUrl", server.getBaseUrl() + "token",
            "launch_browser_cmd", "true"));
        assertEquals("authorization_code", server.grantOf(token));
        assertTrue(browser[0].contains("code_challenge_method=S256"), browser[0]);
        assertTrue(browser[1].contains("OAuth Authorization Successful!"));
    }

    @Test
    void httpsCallbackThroughTlsSession() throws Exception {
        String[] browser = new String[2];
        String token = withBrowser(true, browser, () -> token("OAuthVersion", "2.0", "OAuthClientId", "client1", "OAuthClientSecret", "secret1",
            "OAuthAuthorizationUrl", server.getBaseUrl() + "authorize", "OAuthAccessTokenUrl", server.getBaseUrl() + "token", "launch_browser_cmd", "true",
            "CallbackURL", "https://127.0.0.1", "SSLCert", p12.toString(), "SSLCertPassword", "changeit"));
        assertEquals("authorization_code", server.grantOf(token));
        assertTrue(browser[0].contains("redirect_uri=https%3A%2F%2F127.0.0.1%3A"), browser[0]);
        assertTrue(browser[1].contains("OAuth Authorization Successful!"));
    }

    @Test
    void callbackWithAnErrorShowsTheFailurePageAndFails() throws Exception {
        String[] browser = new String[2];
        ConnectorException e = assertThrows(ConnectorException.class, () -> withBrowser(true, browser, () -> token("OAuthVersion", "2.0",
            "OAuthClientId", "nobody", "OAuthClientSecret", "x", "OAuthAuthorizationUrl", server.getBaseUrl() + "authorize",
            "OAuthAccessTokenUrl", server.getBaseUrl() + "token", "launch_browser_cmd", "true")));
        assertEquals("Failed to retrieve OAuth token information. unauthorized_client: Unknown client nobody.", e.getMessage());
        assertTrue(browser[1].contains("OAuth Authorization Failed!"));
    }

    @Test
    void callbackThatNeverComesTimesOut() {
        ConnectorException e = assertThrows(ConnectorException.class, () -> withBrowser(false, new String[2], () -> token("OAuthVersion", "2.0",
            "OAuthClientId", "client1", "OAuthClientSecret", "secret1", "OAuthAuthorizationUrl", server.getBaseUrl() + "authorize",
            "OAuthAccessTokenUrl", server.getBaseUrl() + "token", "launch_browser_cmd", "true", "WebServerTimeout", "1")));
        assertEquals("Timeout. Please try again.", e.getMessage());
        assertEquals(327681, e.getCode());
    }

    @Test
    void headlessMachineRefusesTheBrowserFlow() {
        assumeTrue(StringUtil.isEmpty(System.getenv("XDG_CURRENT_DESKTOP")) && "Unix".equals(StringUtil.getOperatingSystem()));
        ConnectorException e = assertThrows(ConnectorException.class, () -> token("OAuthVersion", "2.0", "OAuthClientId", "client1",
            "OAuthClientSecret", "secret1", "OAuthAuthorizationUrl", server.getBaseUrl() + "authorize", "OAuthAccessTokenUrl", server.getBaseUrl() + "token"));
        assertEquals(196612, e.getCode());
        assertTrue(e.getMessage().startsWith("Unable to launch a browser"));
    }

    @Test
    void azureAdAuthorizationCode() throws Exception {
        String[] browser = new String[2];
        String token = withBrowser(true, browser, () -> azureToken("AuthScheme", "AzureAD", "AzureTenant", "contoso", "OAuthClientId", "client1",
            "OAuthClientSecret", "secret1", "OAuthAuthorizationUrl", server.getBaseUrl() + "contoso/oauth2/authorize",
            "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/token", "launch_browser_cmd", "true"));
        assertEquals("authorization_code", server.grantOf(token));
        assertTrue(browser[0].contains("prompt=select_account") && browser[0].contains("resource=https%3A%2F%2Fbo.example%2F"), browser[0]);
    }

    @Test
    void clientCredentialsGrant() throws Exception {
        String token = token("AuthScheme", "OAuthClient", "OAuthVersion", "2.0", "OAuthClientId", "client1", "OAuthClientSecret", "secret1",
            "OAuthAccessTokenUrl", server.getBaseUrl() + "token");
        assertEquals("client_credentials", server.grantOf(token));
    }

    @Test
    void passwordGrant() throws Exception {
        Logger log = Logger.getLogger("ValleLin");
        Level level = log.getLevel();
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(logged, new SimpleFormatter());
        handler.setLevel(Level.ALL);
        log.setLevel(Level.FINER);
        log.addHandler(handler);
        ResultRow row;
        try {
            row = new OAuthBase().buildParams(context("AuthScheme", "OAuthPassword", "OAuthVersion", "2.0", "OAuthClientId", "client1",
                "OAuthClientSecret", "secret1", "User", "alice", "Password", "wonderland", "OAuthAccessTokenUrl", server.getBaseUrl() + "token"), new ResultRow())[0];
        } finally {
            log.removeHandler(handler);
            log.setLevel(level);
        }
        assertEquals("password", server.grantOf(row.get("OAuthAccessToken")));
        assertTrue(row.get("OAuthRefreshToken").startsWith("rt-"));
        assertEquals("3600", row.get("ExpiresIn"));
        handler.flush();
        assertTrue(logged.toString().contains("[OAuth] 200 {\"access_token\":\"****\""), logged.toString());
        assertFalse(logged.toString().contains(row.get("OAuthAccessToken")) || logged.toString().contains(row.get("OAuthRefreshToken")), logged.toString());
    }

    @Test
    void savedTokenServesUntilItExpiresThenIsRefreshed() throws Exception {
        String[] settings = { "AuthScheme", "OAuthPassword", "OAuthVersion", "2.0", "OAuthClientId", "client1", "OAuthClientSecret", "secret1",
            "User", "alice", "Password", "wonderland", "OAuthAccessTokenUrl", server.getBaseUrl() + "token",
            "OAuthSettingsLocation", dir.resolve("oauth.txt").toString() };
        server.setExpiresIn(1);
        try {
            String first = token(settings);
            assertEquals(first, token(settings));
            assertTrue(Files.readString(dir.resolve("oauth.txt")).contains(first));
            Thread.sleep(1100);
            String refreshed = token(settings);
            assertNotEquals(first, refreshed);
            assertEquals("refresh_token", server.grantOf(refreshed));
        } finally {
            server.setExpiresIn(3600);
        }
    }

    @Test
    void jwtBearerGrantSignedWithTheCertificatesKey() throws Exception {
        String token = token("OAuthVersion", "2.0", "OAuthJWTCert", p12.toString(), "OAuthJWTCertType", "PFXFILE", "OAuthJWTCertPassword", "changeit",
            "OAuthJWTIssuer", "jwtclient", "OAuthJWTSubject", "alice", "OAuthAccessTokenUrl", server.getBaseUrl() + "token");
        assertEquals("urn:ietf:params:oauth:grant-type:jwt-bearer", server.grantOf(token));
    }

    @Test
    void aStoreBlobThatDoesNotOpenStaysOutOfTheMessage() throws Exception {
        String blob = Base64.getEncoder().encodeToString(Files.readAllBytes(p12));
        ConnectorException e = assertThrows(ConnectorException.class, () -> new JwtBuilder().setCertificate(3, blob, "wrong", null));
        assertEquals("Could not open the certificate store [PFXBLOB]: Cannot open certificate store: The specified password is not correct.", e.getMessage());
        e = assertThrows(ConnectorException.class, () -> new JwtBuilder().setCertificate(3, blob, "changeit", "CN=other"));
        assertEquals("The certificate store [PFXBLOB] has no certificate with the subject [CN=other].", e.getMessage());
    }

    @Test
    void oauth1SignaturesAreAcceptedByTheResource() throws Exception {
        String url = server.getBaseUrl() + "oauth1/resource?page=2&q=a%20b";
        String[][] clients = { { "HMAC-SHA1", "client1", "secret1" }, { "HMAC-SHA256", "client1", "secret1" }, { "PLAINTEXT", "client1", "secret1" },
            { "RSA-SHA1", "jwtclient", pemKey } };
        for (String[] c : clients) {
            ResultRow options = new ResultRow();
            options.put("client_id", c[1]);
            options.put("client_secret", c[2]);
            options.put("sign_method", c[0]);
            String authorization = OAuthFlowHelper.signUrl(OAuthSession.fromConfig(options), url, "GET");
            HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Authorization", authorization).build(),
                HttpResponse.BodyHandlers.ofString());
            assertEquals(200, r.statusCode(), c[0] + ": " + r.body());
        }
    }

    @Test
    void oauthErrorAnswerFailsWithItsText() {
        ConnectorException e = assertThrows(ConnectorException.class, () -> azureToken("AuthScheme", "AzureServicePrincipal", "AzureTenant", "contoso",
            "OAuthClientId", "client1", "OAuthClientSecret", "wrong", "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/token"));
        assertEquals("Failed to retrieve OAuth token information. invalid_client: AADSTS7000215: The client client1 or its secret is not valid."
            + " (error codes: 7000215)", e.getMessage());
        assertEquals(196612, e.getCode());
    }

    @Test
    void azureServicePrincipalWithClientSecret() throws Exception {
        String token = azureToken("AuthScheme", "AzureServicePrincipal", "AzureTenant", "contoso", "OAuthClientId", "client1", "OAuthClientSecret", "secret1",
            "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/token");
        assertEquals("client_credentials", server.grantOf(token));
    }

    @Test
    void azureServicePrincipalCertSendsAClientAssertionWithTheThumbprint() throws Exception {
        String token = azureToken("AuthScheme", "AzureServicePrincipalCert", "AzureTenant", "contoso", "OAuthClientId", "jwtclient",
            "OAuthJWTCert", pem.toString(), "OAuthJWTCertType", "PEMKEY_FILE", "OAuthJWTCertPassword", "pempass", "OAuthEndpointVersion", "2.0",
            "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/v2.0/token");
        assertEquals("client_credentials", server.grantOf(token));
    }

    @Test
    void azureServicePrincipalNeedsTheTenant() {
        ConnectorException e = assertThrows(ConnectorException.class, () -> azureToken("AuthScheme", "AzureServicePrincipal", "OAuthClientId", "client1",
            "OAuthClientSecret", "secret1", "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/token"));
        assertEquals("When connecting with AzureServicePrincipal Authentication, the AzureTenant must be specified!", e.getMessage());
    }

    @Test
    void azurePasswordForAManagedUser() throws Exception {
        String token = azureToken("AuthScheme", "AzurePassword", "AzureTenant", "contoso", "OAuthClientId", "client1", "User", "alice",
            "Password", "wonderland", "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/token");
        assertEquals("password", server.grantOf(token));
    }

    @Test
    void azurePasswordForAFederatedUserThroughWsTrust() throws Exception {
        String token = azureToken("AuthScheme", "AzurePassword", "AzureTenant", "contoso", "OAuthClientId", "client1", "User", "bob@fed.example",
            "Password", "builder", "OAuthAccessTokenUrl", server.getBaseUrl() + "contoso/oauth2/token");
        assertEquals("urn:ietf:params:oauth:grant-type:saml1_1-bearer", server.grantOf(token));
    }

    @Test
    void wsTrustRefusesAnActionItDoesNotKnow() {
        ResultRow realm = new ResultRow();
        realm.put("wstrust_action", "urn:example:issue");
        ConnectorException e = assertThrows(ConnectorException.class, () -> WsTrustTokenClient.requestSamlAssertion(realm, realm,
            new ConnectionHandle(Map.of())));
        assertEquals("Unknown ws-trust action 'urn:example:issue'", e.getMessage());
    }

    @Test
    void wsTrustXmlNamingItsDtdIsRead() {
        XmlDocument xml = new XmlDocument();
        xml.loadXml("<!DOCTYPE users SYSTEM \"users.dtd\"><users>a</users>");
        assertTrue(xml.hasXPath("/users"));
    }

    @Test
    void azureManagedIdentityAnswersIntoTheContext() throws Exception {
        ConnectionProperties context = context("AuthScheme", "AzureMSI", "OAuthAccessTokenUrl", server.getBaseUrl() + "metadata/identity/oauth2/token");
        new OAuthAuthenticator().authenticate(context, SOURCE);
        assertEquals("managed_identity", server.grantOf(context.getRows().get(0).get("OAuthAccessToken")));
    }
}
