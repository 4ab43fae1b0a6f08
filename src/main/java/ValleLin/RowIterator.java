package ValleLin;

import java.util.Hashtable;
import java.util.LinkedList;

/** The rows of a query, made on a thread of their own and handed over in order through a bounded ItemQueue. */
public class RowIterator implements Runnable {
    private final RowQuery query;
    private final ConnectionProperties properties;
    private final Hashtable options;
    private final RowHandler handler;
    private final RowQueue queue = new RowQueue();
    private final Thread thread;
    private int queueSize = 5000;
    private int batchSize = 1;
    private int limit = -1;
    private int count;
    private boolean done;
    private Exception error;
    private CancelSignal cancelled;

    RowIterator(RowQuery query, ConnectionProperties properties, Hashtable options, RowHandler handler) {
        this.query = query;
        this.properties = properties;
        this.options = options;
        this.handler = handler;
        this.thread = ThreadSupport.newThread(this);
    }

    void start() {
        this.thread.start();
    }

    @Override
    public void run() {
        Exception failed = null;
        try {
            this.query.run(this.properties, this.options, this);
        } catch (Exception e) {
            failed = e;
        }
        synchronized (this) {
            this.error = failed;
            this.done = true;
            notifyAll();
        }
    }

    /** Called by the query with each row; waits while the queue is full. */
    public synchronized void add(Item row) throws Exception {
        if (this.limit < 0 || this.count < this.limit) {
            this.count++;
            if (this.handler != null) {
                this.handler.accept(row.getValues().toArray());
            }
            this.queue.addItem(new QueueItem(row));
        }
    }

    public synchronized void setQueueSize(int size) {
        this.queueSize = Math.max(size, 1);
    }

    public synchronized void setBatchSize(int size) {
        this.batchSize = Math.max(size, 1);
    }

    public synchronized void setLimit(int limit) {
        this.limit = limit;
    }

    public void setThreadAwareHandler(ThreadAwareHandler handler) {
        handler.setThread(this.thread);
    }

    /** Whether every row was read; a query that failed is not finished until waitForNext has thrown its error. */
    public synchronized boolean isFinished() {
        return this.done && this.queue.size() == 0 && this.error == null;
    }

    /** Waits up to timeout ms (no end when negative) for batchSize rows or the end: whether a row waits. */
    public synchronized boolean waitForNext(int timeout) throws ConnectorException {
        long until = System.currentTimeMillis() + timeout;
        try {
            while (!this.done && this.cancelled == null && this.queue.size() < this.batchSize && (timeout < 0 || System.currentTimeMillis() < until)) {
                wait(timeout < 0 ? 0 : Math.max(1, until - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (this.cancelled != null) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The rows were cancelled: {0}.", this.cancelled);
        }
        if (this.error != null) {
            throw ExceptionFactory.wrap(this.error);
        }
        return this.queue.size() > 0;
    }

    public synchronized Item next() {
        QueueItem item = this.queue.getCurrent();
        this.queue.removeItem(item);
        return item.row;
    }

    public void cancel(CancelSignal signal) {
        synchronized (this) {
            this.cancelled = signal;
            this.queue.clear();
        }
        this.thread.interrupt();
    }

    /** The rows waiting, used in the iterator's lock. */
    private class RowQueue implements ItemQueue {
        private final LinkedList<QueueItem> items = new LinkedList<QueueItem>();

        @Override
        public void addItem(QueueItem item) throws InterruptedException {
            while (this.items.size() >= RowIterator.this.queueSize && RowIterator.this.cancelled == null) {
                RowIterator.this.wait();
            }
            if (RowIterator.this.cancelled == null) {
                this.items.add(item);
                RowIterator.this.notifyAll();
            }
        }

        @Override
        public void removeItem(QueueItem item) {
            this.items.remove(item);
            RowIterator.this.notifyAll();
        }

        @Override
        public QueueItem getCurrent() {
            return this.items.peek();
        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        public void clear() {
            this.items.clear();
            RowIterator.this.notifyAll();
        }
    }
}
