package ValleLin;

/**
 * What a request does with a successful response body.
 */
public interface RequestOptions {
    void readResponse(String contentType, byte[] body) throws ConnectorException;
}
