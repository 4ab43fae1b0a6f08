package ValleLin;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * A cursor over the pages of a query: current() is the rows of its page, read when first asked for;
 * advance() moves to the next page. The context makes the page requests (a page's token: rows@next).
 */
public abstract class PagingCursor implements Cursor {
    protected final PagingInfo pagingInfo;
    protected final CursorOptions settings;
    protected final StateStore stateStore = new StateStore();
    protected final ConnectionHandle connection;
    protected final CursorContext requestFactory;
    protected final ConnectionProperties parameters;
    protected final CursorStatement query;
    protected final Hashtable baseParams;
    protected final String pagingMode;
    protected final LinkedList<String> tokenQueue = new LinkedList<String>();
    protected List<Item> currentRows;
    protected long rowCount;
    protected long limit;
    protected boolean ignoreErrors;
    protected Exception lastError;
    protected long lastFetchTime;

    /** Flag 1: a page that fails is read as empty. */
    protected PagingCursor(CursorContext context, ConnectionHandle connection, ConnectionProperties parameters, Hashtable requestParams,
            CursorOptions options, CursorStatement query, Object owner, int flags) throws ConnectorException {
        this.requestFactory = context;
        this.connection = connection;
        this.parameters = parameters;
        this.baseParams = requestParams;
        this.settings = options;
        this.query = query;
        this.pagingInfo = query.getOptions();
        this.pagingMode = query.getPagingMode();
        this.ignoreErrors = (flags & 1) != 0;
    }

    protected abstract List<Item> readPage() throws Exception;

    public abstract String getNextPageToken() throws Exception;

    public abstract void setLastToken(String token);

    @Override
    public abstract boolean advance() throws Exception;

    @Override
    public Object current() throws Exception {
        if (this.currentRows == null) {
            this.currentRows = readPage();
        }
        return this.currentRows;
    }

    public void close() throws Exception {
        this.currentRows = null;
    }

    protected List<Item> readRows(PageReader reader) throws ConnectorException {
        return reader.read();
    }

    protected Hashtable copyParams(Hashtable params) {
        return new Hashtable(params);
    }
}
