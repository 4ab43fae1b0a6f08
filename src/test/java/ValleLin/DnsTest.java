package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValleLin.stub.DnsServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** DNS over HTTPS and DNS over TCP against the resolver stand-in. */
class DnsTest {
    private static DnsServer first;
    private static DnsServer second;

    /** A resolver's settings, and the answers and errors it was given. */
    private static final class Resolver implements ControlSettings, ControlListener {
        int mode;
        String url;
        String type = "A";
        String host = "127.0.0.1";
        int port;
        final List<byte[]> delivered = new ArrayList<>();
        final List<String> answers = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        final List<String> headers = new ArrayList<>();

        @Override public int getMode() { return this.mode; }
        @Override public int getTimeout() { return 5; }
        @Override public String getUrl() { return this.url; }
        @Override public String getName() { return "www.example.test"; }
        @Override public String getType() { return this.type; }
        @Override public String getHost() { return this.host; }
        @Override public int getPort() { return this.port; }
        @Override public String getLocalHost() { return ""; }
        @Override public int getLocalPort() { return 0; }

        @Override
        public void deliver(byte[] answer, String host, int port) {
            this.delivered.add(answer);
            this.answers.add(host + ":" + port + " " + (this.mode == 2 ? new String(answer, StandardCharsets.UTF_8) : describe(answer)));
        }

        @Override
        public void onError(int code, String message) {
            this.errors.add(code + " " + message);
        }

        @Override
        public void onHeader(String host, int port, String header) {
            this.headers.add(host + ":" + port + " " + header.toLowerCase(Locale.ROOT));
        }
    }

    private static synchronized DnsServer server(int n) throws IOException {
        if (first == null) {
            first = DnsServer.start(0, 0);
            second = DnsServer.start(0, 0);
        }
        return n == 1 ? first : second;
    }

    @AfterAll
    static void stop() {
        first.stop();
        second.stop();
    }

    /** A wire-format question for the name's A (1) or AAAA (28) records. */
    private static byte[] query(int id, String name, int type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(0x0100);
        out.writeShort(1);
        out.writeShort(0);
        out.writeInt(0);
        for (String label : name.split("\\.")) {
            out.writeByte(label.length());
            out.writeBytes(label);
        }
        out.writeByte(0);
        out.writeShort(type);
        out.writeShort(1);
        return bytes.toByteArray();
    }

    /** "id=… rcode=… a.b.c.d …" of a wire-format answer to an A question (each record 16 bytes at the end). */
    private static String describe(byte[] answer) {
        if (answer.length < 12) {
            return "?";
        }
        ByteBuffer in = ByteBuffer.wrap(answer);
        StringBuilder s = new StringBuilder("id=" + in.getShort(0) + " rcode=" + (in.get(3) & 15));
        for (int at = answer.length - 16 * in.getShort(6); at < answer.length; at += 16) {
            s.append(' ').append(answer[at + 12] & 255).append('.').append(answer[at + 13] & 255).append('.')
                .append(answer[at + 14] & 255).append('.').append(answer[at + 15] & 255);
        }
        return s.toString();
    }

    @Test
    void dnsOverHttpsAnswersByPostGetAndJson() throws Exception {
        Resolver resolver = new Resolver();
        resolver.url = server(1).getUrl();
        String hostPort = "127.0.0.1:" + resolver.url.split("[:/]")[4];
        DnsHttpsRequest request = new DnsHttpsRequest(resolver, null, resolver);
        request.setActive(true);
        for (int mode = 0; mode <= 2; mode++) {
            resolver.mode = mode;
            request.send(query(7 + mode, mode == 1 ? "nowhere.example.test" : "www.example.test", 1));
        }
        assertEquals(hostPort + " id=7 rcode=0 192.0.2.11 192.0.2.12", resolver.answers.get(0));
        assertEquals(hostPort + " id=8 rcode=3", resolver.answers.get(1));
        assertTrue(resolver.answers.get(2).startsWith(hostPort + " {\"Status\":0,"), resolver.answers.get(2));
        assertTrue(resolver.answers.get(2).contains("{\"name\":\"www.example.test.\",\"type\":1,\"TTL\":300,\"data\":\"192.0.2.12\"}"),
            resolver.answers.get(2));
        assertEquals(List.of(), resolver.errors);
        assertTrue(resolver.headers.contains(hostPort + " content-type: application/dns-message"), resolver.headers.toString());
        assertTrue(resolver.headers.contains(hostPort + " content-type: application/dns-json"), resolver.headers.toString());
    }

    @Test
    void dnsOverHttpsErrorReachesTheListener() throws Exception {
        Resolver resolver = new Resolver();
        resolver.url = server(1).getUrl();
        resolver.mode = 2;
        resolver.type = "MX";
        DnsHttpsRequest request = new DnsHttpsRequest(resolver, null, resolver);
        request.setActive(true);
        request.send(query(1, "www.example.test", 1));
        assertEquals(List.of("400 HTTP 400: Unknown type MX"), resolver.errors);
    }

    @Test
    void dnsOverTcpReconnectsWhenTheServerChanges() throws Exception {
        Resolver resolver = new Resolver();
        resolver.port = server(1).getTcpPort();
        LengthPrefixedStream stream = new LengthPrefixedStream(resolver, null, resolver);
        stream.setActive(true);
        stream.send(query(1, "www.example.test", 1));
        stream.send(query(2, "mail.example.test", 1));
        while (resolver.answers.size() < 2) {
            stream.refresh(true, false);
        }
        resolver.port = server(2).getTcpPort();
        stream.send(query(3, "example.test", 1));
        while (resolver.answers.size() < 3) {
            stream.refresh(true, false);
        }
        assertEquals(Arrays.asList("127.0.0.1:" + first.getTcpPort() + " id=1 rcode=0 192.0.2.11 192.0.2.12",
            "127.0.0.1:" + first.getTcpPort() + " id=2 rcode=0 192.0.2.25", "127.0.0.1:" + second.getTcpPort() + " id=3 rcode=0 192.0.2.10"),
            resolver.answers);
        assertEquals(1, first.getConnectionCount());
        assertEquals(1, second.getConnectionCount());
    }

    @Test
    void dnsOverTcpDeliversAnswersThatComeInPieces() throws Exception {
        Resolver resolver = new Resolver();
        LengthPrefixedStream stream = new LengthPrefixedStream(resolver, null, resolver);
        byte[] one = ByteUtil.concat(new byte[] { 0, 3 }, "abc".getBytes(StandardCharsets.US_ASCII));
        byte[] two = ByteUtil.concat(new byte[] { 0, 2 }, "de".getBytes(StandardCharsets.US_ASCII));
        byte[] both = ByteUtil.concat(one, two);
        stream.receive(Arrays.copyOfRange(both, 0, 1), true);
        stream.receive(Arrays.copyOfRange(both, 1, 4), true);
        assertEquals(0, resolver.delivered.size());
        stream.receive(Arrays.copyOfRange(both, 4, both.length), true);
        assertEquals(2, resolver.delivered.size());
        assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), resolver.delivered.get(0));
        assertArrayEquals("de".getBytes(StandardCharsets.US_ASCII), resolver.delivered.get(1));
        assertEquals("Payload too long: 65536 bytes (at most 65535).", assertThrows(BaseException.class, () -> stream.send(new byte[65536])).getMessage());
    }
}
