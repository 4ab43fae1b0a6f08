package ValleLin;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * The rows of a query, made on a thread of their own (ThreadSupport) and handed over in order through
 * a bounded ItemQueue: the query waits while queueSize rows wait to be read, the reader waits for
 * batchSize rows or the end (waitForNext) and takes them (next). Cancelling stops the query.
 */
public class RowIterator implements Runnable {
    private final RowQuery query;
    private final ConnectionProperties properties;
    private final Hashtable options;
    private final RowHandler handler;
    private final RowQueue queue = new RowQueue();
    private final Thread thread;
    private volatile int queueSize = 5000;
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
        try {
            this.query.run(this.properties, this.options, this);
        } catch (Exception e) {
            synchronized (this) {
                this.error = e;
            }
        } finally {
            synchronized (this) {
                this.done = true;
                notifyAll();
            }
        }
    }

    /** Called by the query with each row, past the limit none; waits while the queue is full. */
    public void add(Item row) throws Exception {
        if (this.limit >= 0 && this.count >= this.limit) {
            return;
        }
        this.count++;
        if (this.handler != null) {
            this.handler.accept(row.getValues().toArray());
        }
        this.queue.addItem(new QueueItem(row));
    }

    public void setQueueSize(int size) {
        this.queueSize = Math.max(size, 1);
    }

    public synchronized void setBatchSize(int size) {
        this.batchSize = Math.max(size, 1);
    }

    /** The rows taken from the query at most; -1 takes all. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setThreadAwareHandler(ThreadAwareHandler handler) {
        handler.setThread(this.thread);
    }

    /** Whether the query has ended and all its rows have been taken. */
    public synchronized boolean isFinished() {
        return this.done && this.queue.size() == 0;
    }

    /**
     * Waits up to timeout ms (without end when negative) for batchSize rows or the end of the query;
     * whether a row waits. The query's error is thrown, and so is reading after a cancel.
     */
    public synchronized boolean waitForNext(int timeout) throws ConnectorException {
        long until = System.currentTimeMillis() + timeout;
        while (!this.done && this.cancelled == null && this.queue.size() < this.batchSize && (timeout < 0 || System.currentTimeMillis() < until)) {
            try {
                wait(timeout < 0 ? 0 : Math.max(1, until - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (this.cancelled != null) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The rows were cancelled: {0}.", this.cancelled);
        }
        if (this.error != null) {
            throw ExceptionFactory.wrap(this.error);
        }
        return this.queue.size() > 0;
    }

    /** The next row; waitForNext tells whether there is one. */
    public synchronized Item next() {
        QueueItem item = this.queue.getCurrent();
        this.queue.removeItem(item);
        return item.row;
    }

    /** Stops the query: its thread is interrupted and its rows are dropped. */
    public void cancel(CancelSignal signal) {
        synchronized (this) {
            this.cancelled = signal;
            this.queue.clear();
            notifyAll();
        }
        this.thread.interrupt();
    }

    /** The rows waiting, in the iterator's lock: adding waits while queueSize wait, until they are taken or cancelled. */
    private class RowQueue implements ItemQueue {
        private final LinkedList<QueueItem> items = new LinkedList<QueueItem>();

        @Override
        public void addItem(QueueItem item) throws InterruptedException {
            synchronized (RowIterator.this) {
                while (this.items.size() >= RowIterator.this.queueSize && RowIterator.this.cancelled == null) {
                    RowIterator.this.wait();
                }
                if (RowIterator.this.cancelled == null) {
                    this.items.add(item);
                    RowIterator.this.notifyAll();
                }
            }
        }

        @Override
        public void removeItem(QueueItem item) {
            synchronized (RowIterator.this) {
                this.items.remove(item);
                RowIterator.this.notifyAll();
            }
        }

        @Override
        public QueueItem getCurrent() {
            synchronized (RowIterator.this) {
                return this.items.peek();
            }
        }

        @Override
        public int size() {
            synchronized (RowIterator.this) {
                return this.items.size();
            }
        }

        @Override
        public void clear() {
            synchronized (RowIterator.this) {
                this.items.clear();
                RowIterator.this.notifyAll();
            }
        }
    }
}
