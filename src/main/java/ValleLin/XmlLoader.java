package ValleLin;

import java.nio.charset.StandardCharsets;

/** Loads a page: runs the transfer's GET and gives back the body as text. */
public class XmlLoader {
    public String load(HttpTransfer transfer) throws ConnectorException {
        transfer.get();
        byte[] body = transfer.getRequest().getResponse().getBody();
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }
}
