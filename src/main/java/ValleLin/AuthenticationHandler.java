package ValleLin;

/** What an authentication scheme's handler offers: its name, and a step before the connection opens. */
public interface AuthenticationHandler {
    String getName();

    void prepare(ConnectionProperties context) throws ConnectorException;
}
