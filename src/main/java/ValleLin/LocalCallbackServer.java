package ValleLin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The loopback server that catches the redirect of an OAuth authorization: it takes the code (or
 * OAuth 1.0 oauth_verifier), or the error, error_description and error_uri, from the callback's
 * query into the settings and answers with the success or failure page. An https callback
 * (setSecurityMode(1)) speaks TLS through TlsSession with the certificate of the SSLCert option.
 */
public class LocalCallbackServer {
    private final OAuthSession settings;
    private final Object monitor = new Object();
    private String host = "127.0.0.1";
    private int port;
    private String successPage = "";
    private String failurePage = "";
    private int securityMode;
    private ServerSocket socket;
    private volatile boolean received;
    private volatile boolean successful;

    public LocalCallbackServer(OAuthSession settings) {
        this.settings = settings;
    }

    public void setSuccessPage(String page) {
        this.successPage = page;
    }

    public void setFailurePage(String page) {
        this.failurePage = page;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** The port it listens on (the one the system chose when it was 0 at the start). */
    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** 1 for https. */
    public void setSecurityMode(int securityMode) {
        this.securityMode = securityMode;
    }

    public void enableSsl() {
        this.securityMode = 1;
    }

    /** The certificate store of an https callback (the SSLCert option: a PKCS#12 file, or its bytes in base64). */
    public String getCertificate() {
        return this.settings.getSslCert();
    }

    public String getCertificatePassword() {
        return this.settings.getSslCertPassword();
    }

    public boolean isRunning() {
        return this.socket != null && !this.socket.isClosed();
    }

    public void start() throws ConnectorException {
        try {
            this.socket = new ServerSocket();
            this.socket.bind(new InetSocketAddress(this.host, this.port));
        } catch (IOException e) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "Could not listen for the OAuth callback on {0}:{1}: {2}", this.host,
                String.valueOf(this.port), StringUtil.getMessage(e));
        }
        this.port = this.socket.getLocalPort();
        Thread t = new Thread(this::serve, "OAuth callback " + this.port);
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        try {
            this.socket.close();
        } catch (IOException ignored) {
            // closing is all that is asked
        }
        synchronized (this.monitor) {
            this.monitor.notifyAll();
        }
    }

    /** Whether it still waits for the callback. */
    public boolean isWaiting() {
        return isRunning() && !this.received;
    }

    /** Waits a moment (at most a tenth of a second) for the callback. */
    public void waitForRequest() {
        synchronized (this.monitor) {
            if (!this.received) {
                try {
                    this.monitor.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Whether the callback brought a verifier rather than an error. */
    public boolean isSuccessful() {
        return this.successful;
    }

    private void serve() {
        while (isRunning()) {
            try (Socket s = this.socket.accept()) {
                s.setSoTimeout(10000);
                answer(s.getInputStream(), s.getOutputStream());
            } catch (IOException | RuntimeException e) {
                // a closed server, or a browser that went away or refused the certificate: the loop decides
            }
        }
    }

    /**
     * Reads one request through a TlsSession (which passes the bytes in the clear for http); a
     * callback's query goes into the settings, and its page is the answer.
     */
    private void answer(InputStream in, OutputStream out) throws IOException {
        TlsSession session = new TlsSession("OAuth callback", new TlsConfig(this.securityMode == 1
                ? new Object[] { 2, getCertificate(), getCertificatePassword(), "*" } : null, null, null) {
            @Override
            void sendRaw(String name, byte[] data, int offset, int length) {
                try {
                    out.write(data, offset, length);
                    out.flush();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            void onAlert(String name, int code, String message) {
                // the browser's alert ends its request, nothing more
            }

            @Override
            void onWarning(String name, String message) {
                // nothing to do
            }
        });
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        session.setHandler((data, offset, length) -> request.write(data, offset, length));
        if (this.securityMode == 1) {
            session.startHandshake();
        }
        byte[] chunk = new byte[16384];
        for (int n; !request.toString(StandardCharsets.ISO_8859_1).contains("\r\n\r\n") && (n = in.read(chunk)) > 0;) {
            session.processHandshake(chunk, 0, n);
        }
        String[] line = request.toString(StandardCharsets.ISO_8859_1).split(" ");
        String target = line.length > 1 ? line[1] : "/";
        Map<String, String> query = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : StringUtil.split(target.indexOf('?') < 0 ? "" : target.substring(target.indexOf('?') + 1), '&')) {
            int eq = pair.indexOf('=');
            query.put(StringUtil.urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : StringUtil.urlDecode(pair.substring(eq + 1)));
        }
        String verifier = query.containsKey("code") ? query.get("code") : query.get("oauth_verifier");
        String page;
        if (verifier == null && !query.containsKey("error")) {
            page = null;
        } else {
            if (verifier != null) {
                this.settings.setVerifier(verifier);
            } else {
                this.settings.setCallbackError(query.get("error"));
                this.settings.setCallbackErrorDescription(query.get("error_description"));
                this.settings.setCallbackErrorUri(query.get("error_uri"));
            }
            this.successful = verifier != null;
            page = this.successful ? this.successPage : this.failurePage;
        }
        byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(((page == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "
            + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        answer.write(body);
        session.receiveData(answer.toByteArray(), 0, answer.size());
        if (page != null) {
            synchronized (this.monitor) {
                this.received = true;
                this.monitor.notifyAll();
            }
        }
    }
}
