package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server side of TLS through TlsSession, with a JDK client. */
class TlsSessionTest {
    /** A host's TlsConfig that sends each session's bytes to an output stream and notes the rest. */
    private static final class Host extends TlsConfig {
        final OutputStream out;
        final List<String> events = new ArrayList<>();

        Host(Object[] certificate, OutputStream out) {
            super(certificate, null, null);
            this.out = out;
        }

        @Override
        void sendRaw(String name, byte[] data, int offset, int length) {
            try {
                this.out.write(data, offset, length);
                this.out.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        void onAlert(String name, int code, String message) {
            this.events.add(name + " alert " + message);
        }

        @Override
        void onWarning(String name, String message) {
            this.events.add(name + " warning " + message);
        }
    }

    @Test
    void handshakeWithAJdkClientThenDataBothWays(@TempDir Path dir) throws Exception {
        File store = dir.resolve("server.p12").toFile();
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
            "-keyalg", "EC", "-alias", "callback", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", store.getPath(), "-storepass", "secret1").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            trusted.load(in, "secret1".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);

        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> client = CompletableFuture.supplyAsync(() -> {
                try (SSLSocket socket = (SSLSocket) clientContext.getSocketFactory().createSocket("127.0.0.1", listener.getLocalPort())) {
                    socket.getOutputStream().write("ping".getBytes(StandardCharsets.US_ASCII));
                    byte[] answer = socket.getInputStream().readNBytes(4);
                    return new String(answer, StandardCharsets.US_ASCII) + " " + socket.getSession().getPeerPrincipal().getName();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            try (Socket connection = listener.accept()) {
                Host host = new Host(new Object[] { 2, store.getPath(), "secret1", "localhost" }, connection.getOutputStream());
                TlsSession session = new TlsSession("callback-1", host);
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                session.setHandler((data, offset, length) -> received.write(data, offset, length));
                session.startHandshake();
                byte[] chunk = new byte[16384];
                while (received.size() < 4) {
                    int n = connection.getInputStream().read(chunk);
                    session.processHandshake(chunk, 0, n);
                }
                assertEquals("ping", received.toString(StandardCharsets.US_ASCII));
                session.receiveData("pong".getBytes(StandardCharsets.US_ASCII), 0, 4);
                assertEquals("pong CN=localhost", client.get(10, TimeUnit.SECONDS));
                assertEquals(List.of(), host.events);
            }
        }
    }

    @Test
    void beforeItsHandshakeASessionPassesDataInTheClear() {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        List<String> seen = new ArrayList<>();
        Host host = new Host(null, sent);
        host.monitor = (name, data, offset, length) -> seen.add(name + ":" + new String(data, offset, length, StandardCharsets.US_ASCII));
        TlsSession session = new TlsSession("plain", host);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        session.setHandler((data, offset, length) -> received.write(data, offset, length));
        session.processHandshake("GET / HTTP/1.1".getBytes(StandardCharsets.US_ASCII), 4, 1);
        session.receiveData("HTTP/1.1 200".getBytes(StandardCharsets.US_ASCII), 0, 12);
        assertEquals("/", received.toString(StandardCharsets.US_ASCII));
        assertEquals("HTTP/1.1 200", sent.toString(StandardCharsets.US_ASCII));
        assertEquals(List.of("plain:HTTP/1.1 200"), seen);
    }
}
