package ValleLin;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * One page's request, run by a PageReader: it gives the page's rows and the next page's token (in the
 * state store's token list when the mode pages by position, else as rows@next), then tells the
 * listener it completed (3). Closed, or its cursor closed, it gives nothing more.
 */
public abstract class PageRequest implements RowQuery, ResponseSource {
    private final StateStore state;
    private final ConnectionProperties parameters;
    private final CursorStatement query;
    private final ResponseListener listener;
    private volatile boolean closed;

    protected PageRequest(StateStore state, ConnectionProperties parameters, CursorStatement query, ResponseListener listener) {
        this.state = state;
        this.parameters = parameters;
        this.query = query;
        this.listener = listener;
    }

    /** The page's rows; next[0] gets the next page's token, if any. */
    protected abstract List<ResultRow> fetch(String[] next) throws Exception;

    public ConnectionProperties getParameters() {
        return this.parameters;
    }

    public CursorStatement getQuery() {
        return this.query;
    }

    @Override
    public void run(ConnectionProperties properties, Hashtable options, RowIterator out) throws Exception {
        String[] next = new String[1];
        List<ResultRow> rows = fetch(next);
        InterruptCallback callback = (InterruptCallback) this.state.get("interruptcallback");
        if (this.closed || callback == null || callback.isCancelled()) {
            return;
        }
        for (ResultRow r : rows) {
            out.add(new Item(r));
        }
        if (PagingModes.isOffsetPaging(this.query.getPagingMode())) {
            StateStore found = new StateStore();
            found.put("tokenlist", next[0] == null ? new TokenList() : new TokenList(next[0]));
            this.state.put("statestore", found);
        }
        this.listener.onResponse(this, new ResponseState(Collections.singletonMap("rows@next", next[0])));
        ((StateListener) this.listener).onStateChange(3);
    }

    public void close() {
        this.closed = true;
    }
}
