package ValleLin;

import java.util.Hashtable;
import java.util.List;

/** Runs a page request as an IteratorQueueManager task (within MaxThreads) and gives its rows. */
public class PageReader {
    private final IteratorQueueManager task;

    public PageReader(ConnectionHandle connection, PageRequest request) {
        this.task = new IteratorQueueManager(new TaskContext(connection), request.getParameters(), request, new Hashtable(),
            new ConnectionInfo(request.getQuery().getId()), null);
    }

    public void start() throws Exception {
        this.task.open();
    }

    public List<Item> read() throws ConnectorException {
        return this.task.fetchAll();
    }
}
