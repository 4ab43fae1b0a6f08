package ValleLin;

/** Turns the operation a script pushes into a runner. */
public interface OperationFactory {
    OperationRunner createRunner(ConnectionHandle handle, SessionContext sessionContext, RequestContext request) throws ConnectorException;
}
