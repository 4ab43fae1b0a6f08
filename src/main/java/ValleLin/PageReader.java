package ValleLin;

import java.util.Hashtable;
import java.util.List;

/**
 * Runs a page request on a thread of its own as an IteratorQueueManager task, so that the iterators
 * of a user connection stay within MaxThreads, and gives the page's rows when they are read.
 */
public class PageReader {
    private final IteratorQueueManager task;

    public PageReader(ConnectionHandle connection, PageRequest request) {
        this.task = new IteratorQueueManager(new TaskContext(connection), request.getParameters(), request, new Hashtable(),
            new ConnectionInfo(request.getQuery().getId()), null);
    }

    public void start() throws Exception {
        this.task.open();
    }

    /** The page's rows, once the request has given them all. */
    public List<Item> read() throws ConnectorException {
        return this.task.fetchAll();
    }
}
