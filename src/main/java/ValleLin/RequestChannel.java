package ValleLin;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * An HTTP client channel over the JDK's HttpClient, the base of the DNS-over-HTTPS transport. A
 * request is set up by setUrl, writeBytes, setContentType and setAccept, and sent by sendRequest, which
 * waits for the answer: its body is then getResponseBody. Its headers are raised as onHeader, an error
 * answer or a failure as onError: at once, or when asynchronous at the next processPending.
 */
abstract class RequestChannel {
    private HttpClient client;
    private boolean async;
    private int timeout = 60;
    private String url = "";
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private String contentType;
    private String accept;
    private byte[] responseBody = ByteArrays.EMPTY;
    private CompletableFuture<HttpResponse<byte[]>> running;
    private final List<Runnable> pending = new ArrayList<>();

    RequestChannel(Object owner, Object context) {
    }

    void setAsync(boolean async) {
        this.async = async;
    }

    /** Seconds to wait for the server. */
    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void setUrl(String url) {
        this.url = url;
    }

    /** Adds to the body of the next request. */
    void writeBytes(byte[] data, int offset, int length) {
        this.body.write(data, offset, length);
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    void setAccept(String accept) {
        this.accept = accept;
    }

    /** Sends the request set up so far by GET (1) or POST (2, with the body written) and waits for its answer. */
    void sendRequest(int method) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(this.url)).timeout(Duration.ofSeconds(this.timeout))
            .method(method == 2 ? "POST" : "GET", method == 2 ? HttpRequest.BodyPublishers.ofByteArray(this.body.toByteArray())
                : HttpRequest.BodyPublishers.noBody());
        if (this.contentType != null) {
            request.header("Content-Type", this.contentType);
        }
        if (this.accept != null) {
            request.header("Accept", this.accept);
        }
        this.body.reset();
        this.contentType = null;
        this.accept = null;
        this.responseBody = ByteArrays.EMPTY;
        try {
            if (this.client == null) {
                startRequest();
            }
            this.running = this.client.sendAsync(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            HttpResponse<byte[]> response = this.running.get();
            response.headers().map().forEach((name, values) -> values.forEach(value -> raise(() -> onHeader(name + ": " + value))));
            if (response.statusCode() >= 400) {
                raise(response.statusCode(), "HTTP " + response.statusCode() + ": " + ByteUtil.toText(response.body()));
            } else {
                this.responseBody = response.body();
            }
        } catch (ExecutionException e) {
            raise(-1, e.getCause().toString());
        } catch (CancellationException e) {
            raise(-1, "The request was stopped.");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            raise(-1, "The request was interrupted.");
        }
    }

    /** The body of the last answer. */
    byte[] getResponseBody() {
        return this.responseBody;
    }

    /** The host of the URL. */
    String getHost() {
        return URI.create(this.url).getHost();
    }

    /** The port of the URL, or its scheme's. */
    int getPort() {
        URI uri = URI.create(this.url);
        return uri.getPort() >= 0 ? uri.getPort() : "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    /**
     * Raises the events kept while asynchronous, or only the first if single. As sendRequest returns
     * only once its request has ended, there is none to wait for.
     */
    void processPending(boolean wait, boolean single) throws BaseException {
        while (!this.pending.isEmpty()) {
            this.pending.remove(0).run();
            if (single) {
                break;
            }
        }
    }

    /** Makes the HTTP client, with the timeout to connect. */
    void startRequest() {
        this.client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(this.timeout)).build();
    }

    /** Lets the HTTP client and its connections go; the next request makes a new one. */
    void finishRequest() {
        this.client = null;
    }

    /** Breaks off the request under way. */
    void stopRequest() {
        if (this.running != null) {
            this.running.cancel(true);
        }
    }

    /** An error answer or a failure (-1). */
    public void onError(int code, String message) {
    }

    /** A header of the answer, "Name: value". */
    public void onHeader(String header) {
    }

    /** The server's certificate, to accept or not; this channel leaves TLS to HttpClient and raises none. */
    public void onData(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    private void raise(int code, String message) {
        raise(() -> onError(code, message));
    }

    private void raise(Runnable event) {
        if (this.async) {
            this.pending.add(event);
        } else {
            event.run();
        }
    }
}
