package ValleLin;

public interface OperationRunner {
    void run(ConnectionHandle handle, SessionContext sessionContext, RequestContext request) throws ConnectorException;
}
