package ValleLin;

import java.util.Hashtable;

/** Makes a paging cursor's page requests and runs its operations. */
public interface CursorContext {
    PageRequest createRequest(StateStore state, ConnectionProperties parameters, CursorStatement query, Hashtable params,
        ResponseListener listener);

    OperationExecutor getOperationExecutor();
}
