// Stand-in for a DNS resolver (DNS over HTTPS, wire format and JSON, and DNS over TCP) with a small in-memory zone, for tests and trying the network library; not a real resolver.
package ValleLin.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small working DNS resolver on 127.0.0.1 that answers A and AAAA questions from an in-memory zone
 * (NXDOMAIN for a name it does not hold): by DNS over HTTPS at {@code /dns-query} (RFC 8484 POST of
 * {@code application/dns-message} and GET of {@code ?dns=} in base64url; the JSON API's
 * {@code ?name=&type=}) and by DNS over TCP (each message after its two-byte length, RFC 1035 4.2.2).
 * Malformed questions get HTTP 400, or end the TCP connection.
 */
public final class DnsServer {
    private static final int TTL = 300;
    private static final Map<String, String[]> ZONE = new LinkedHashMap<>();

    static {
        ZONE.put("example.test", new String[] { "192.0.2.10", "2001:db8::10" });
        ZONE.put("www.example.test", new String[] { "192.0.2.11", "192.0.2.12" });
        ZONE.put("mail.example.test", new String[] { "192.0.2.25" });
    }

    private final HttpServer http;
    private final ServerSocket tcp;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "dns-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger connections = new AtomicInteger();

    private DnsServer(int httpPort, int tcpPort) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        this.http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        this.http.createContext("/dns-query", this::serveHttp);
        this.http.setExecutor(this.pool);
        this.tcp = new ServerSocket(tcpPort, 50, local);
    }

    /** Starts both listeners; a port of 0 takes a free one. */
    public static DnsServer start(int httpPort, int tcpPort) throws IOException {
        DnsServer server = new DnsServer(httpPort, tcpPort);
        server.http.start();
        server.pool.execute(server::acceptTcp);
        return server;
    }

    /** The DNS-over-HTTPS URL (plain http: a stand-in on this machine). */
    public String getUrl() {
        return "http://127.0.0.1:" + this.http.getAddress().getPort() + "/dns-query";
    }

    public int getTcpPort() {
        return this.tcp.getLocalPort();
    }

    /** The TCP connections accepted so far. */
    public int getConnectionCount() {
        return this.connections.get();
    }

    public void stop() {
        this.http.stop(0);
        try {
            this.tcp.close();
        } catch (IOException e) {
            // closing anyway
        }
        this.pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        DnsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8153, args.length > 1 ? Integer.parseInt(args[1]) : 8053);
        System.out.println("DNS over HTTPS: " + server.getUrl() + "   DNS over TCP: 127.0.0.1:" + server.getTcpPort());
        ZONE.forEach((name, addresses) -> System.out.println("  " + name + "  " + String.join(", ", addresses)));
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> query = OAuthServer.form(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            byte[] body;
            String type = "application/dns-message";
            try {
                if ("POST".equals(method) && type.equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                    body = answer(exchange.getRequestBody().readAllBytes());
                } else if ("GET".equals(method) && query.containsKey("dns")) {
                    body = answer(Base64.getUrlDecoder().decode(query.get("dns")));
                } else if ("GET".equals(method) && query.containsKey("name")) {
                    body = answerJson(query.get("name"), query.getOrDefault("type", "A"));
                    type = "application/dns-json";
                } else {
                    throw new IllegalArgumentException("Expected a POST of " + type + ", or a GET with dns= or name=.");
                }
            } catch (RuntimeException e) {
                byte[] message = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(400, message.length);
                exchange.getResponseBody().write(message);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
    }

    private void acceptTcp() {
        while (!this.tcp.isClosed()) {
            try {
                Socket socket = this.tcp.accept();
                this.connections.incrementAndGet();
                this.pool.execute(() -> serveTcp(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveTcp(Socket socket) {
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] message = new byte[in.readUnsignedShort()];
                in.readFully(message);
                byte[] answer = answer(message);
                out.writeShort(answer.length);
                out.write(answer);
                out.flush();
            }
        } catch (EOFException e) {
            // the client is done
        } catch (IOException | RuntimeException e) {
            // a malformed question or a broken connection ends it
        }
    }

    /** The answer to a wire-format question: the question back, with the zone's records of its type. */
    static byte[] answer(byte[] question) {
        ByteBuffer in = ByteBuffer.wrap(question);
        int id = in.getShort() & 0xffff;
        int flags = in.getShort() & 0xffff;
        if ((flags & 0x8000) != 0 || in.getShort() != 1) {
            throw new IllegalArgumentException("Expected a query with one question.");
        }
        in.position(12);
        StringBuilder name = new StringBuilder();
        for (int n; (n = in.get() & 0xff) != 0;) {
            byte[] label = new byte[n];
            in.get(label);
            name.append(name.length() > 0 ? "." : "").append(new String(label, StandardCharsets.US_ASCII).toLowerCase(Locale.ROOT));
        }
        int type = in.getShort() & 0xffff;
        in.getShort();
        Collection<byte[]> records = records(name.toString(), type).values();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(id);
            out.writeShort(0x8080 | (flags & 0x0100) | (ZONE.containsKey(name.toString()) ? 0 : 3));
            out.writeShort(1);
            out.writeShort(records.size());
            out.writeInt(0);
            out.write(question, 12, in.position() - 12);
            for (byte[] data : records) {
                out.writeShort(0xc00c);
                out.writeShort(type);
                out.writeShort(1);
                out.writeInt(TTL);
                out.writeShort(data.length);
                out.write(data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** The JSON API's answer (as Google's and Cloudflare's resolvers give it). */
    private static byte[] answerJson(String name, String typeName) throws IOException {
        String key = name.toLowerCase(Locale.ROOT).replaceAll("\\.$", "");
        int type = "AAAA".equalsIgnoreCase(typeName) || "28".equals(typeName) ? 28 : "A".equalsIgnoreCase(typeName) || "1".equals(typeName) ? 1 : -1;
        if (type < 0) {
            throw new IllegalArgumentException("Unknown type " + typeName);
        }
        List<Map<String, Object>> answers = new ArrayList<>();
        for (String address : records(key, type).keySet()) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("name", key + ".");
            record.put("type", type);
            record.put("TTL", TTL);
            record.put("data", address);
            answers.add(record);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("Status", ZONE.containsKey(key) ? 0 : 3);
        json.put("Question", List.of(new TreeMap<>(Map.of("name", key + ".", "type", type))));
        json.put("Answer", answers);
        return new ObjectMapper().writeValueAsBytes(json);
    }

    /** The zone's addresses of the name for type A (4 bytes) or AAAA (16 bytes), as text and as bytes. */
    private static Map<String, byte[]> records(String name, int type) {
        Map<String, byte[]> records = new LinkedHashMap<>();
        for (String address : ZONE.getOrDefault(name, new String[0])) {
            try {
                byte[] data = InetAddress.getByName(address).getAddress();
                if (data.length == (type == 28 ? 16 : type == 1 ? 4 : -1)) {
                    records.put(address, data);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return records;
    }
}
