package ValleLin;

/** Receives the rows of a response one at a time. */
public interface ResponseHandler {
    String getSourceName();

    void readRow(ResultRow row) throws ConnectorException;
}
