package ValleLin;

/**
 * An error answered by the server: its message, error code and HTTP status ("exception.code").
 */
public class ServerException extends ConnectorException {
    public ServerException(ErrorInfo errorInfo, Throwable cause) {
        super(errorInfo, cause);
    }
}
