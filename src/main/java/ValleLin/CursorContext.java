package ValleLin;

import java.util.Hashtable;

/** What makes a paging cursor's page requests, and runs the operations it calls when it closes. */
public interface CursorContext {
    /** A request of the page that params name (rows@next: its token; none: the first page). */
    PageRequest createRequest(StateStore state, ConnectionProperties parameters, CursorStatement query, Hashtable params,
        ResponseListener listener);

    OperationExecutor getOperationExecutor();
}
