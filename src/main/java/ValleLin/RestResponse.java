package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** What came back for a request: status, captured headers and cookies, and where the body goes. */
public class RestResponse {
    private int status;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> cookies = new HashMap<String, String>();
    private StringOutput output;
    private ByteCollector collector;
    private byte[] body;

    public int getStatus() {
        return this.status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** The captured headers, by lower-case name. */
    public Map getHeaders() {
        return this.headers;
    }

    public Map getCookies() {
        return this.cookies;
    }

    void putHeader(String name, String value) {
        this.headers.put(name.toLowerCase(), value);
    }

    void putCookie(String name, String value) {
        this.cookies.put(name, value);
    }

    /** The body of the answer, error or not, unless it went to an output stream. */
    public byte[] getBody() {
        return this.body;
    }

    void setBody(byte[] body) {
        this.body = body;
    }

    public StringOutput getOutput() {
        return this.output;
    }

    public void setOutput(StringOutput output) {
        this.output = output;
    }

    public ByteCollector getCollector() {
        return this.collector;
    }

    public void setCollector(ByteCollector collector) {
        this.collector = collector;
    }
}
