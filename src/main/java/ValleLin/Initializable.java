package ValleLin;

/** A sub-operation that writes its rows into the operation context it is given. */
public interface Initializable {
    void initialize(ConnectionProperties properties) throws ConnectorException;
}
