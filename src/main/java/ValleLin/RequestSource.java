package ValleLin;

/** The statement side of an item request: it may read the raw response itself. */
public interface RequestSource {
    /** Reads the response body; false leaves it to the generic row reader. */
    boolean readResponse(ResultRow request, String contentType, byte[] body) throws ConnectorException;
}
