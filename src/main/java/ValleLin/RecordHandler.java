package ValleLin;

/** Called for each record a response handler reads; the record is the context's current row (getRecord). */
public interface RecordHandler {
    void onRecord(ConnectionProperties context) throws ConnectorException;
}
