package ValleLin;

import java.nio.charset.StandardCharsets;

/** Keeps a response body as it came. */
public class ResponseBuffer implements RequestOptions {
    private final StringBuilder content = new StringBuilder();

    @Override
    public void readResponse(String contentType, byte[] body) {
        this.content.append(new String(body, StandardCharsets.UTF_8));
    }

    public StringBuilder getContent() {
        return this.content;
    }
}
