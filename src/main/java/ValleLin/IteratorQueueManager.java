package ValleLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class IteratorQueueManager extends AbstractQueryTask {

	// map of <userConnection: UserQueue>.
	private static Hashtable<String, UserQueue> queuesByConnection = new Hashtable<String, UserQueue>();

	// map of <userConnection:queueKey: Semaphore>.
	private static Hashtable<String, Semaphore> semaphores = new Hashtable<String, Semaphore>();

	private RowHandler pageProvider;
	private RowIterator iterator;
	private String queueKey;
	private int iteratorId;

	public IteratorQueueManager(TaskContext context, ConnectionProperties properties, Object data, Hashtable userOptions, ConnectionInfo connectionInfo, RowHandler pageProvider) {
		super(context, properties, data, userOptions);
		
		this.pageProvider = pageProvider;
		if (connectionInfo != null) {
		    queueKey = connectionInfo.getKey();
        }
        else {
            // Without connection info, all such iterators of one user connection share a single
            // semaphore.
            queueKey = ""; // $NON-NLS-1$
        }
    }

	/**
	 * Method to open the RPI cursor.
	 */
	@Override
	public void open() throws Exception {

		// acquire one of the concurrent iterators
		iteratorId = acquire(connection, queueKey, resolveThreadCount());

		// Data can be either a query string or a query object.
		PreparedQuery statement = null;
		Hashtable opts = null;

		if (data instanceof String) {
			statement = taskContext.prepare((String) data);
		}

		if ((statement != null) || (data instanceof RowQuery)) {

			// pass the iterator key with the options
			opts = options;
			if (opts == null) {
				opts = new Hashtable();
			}

			// The id goes into the caller's options table itself when one is set, not into a copy.
			opts.put("iterator@key", iteratorId + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (data instanceof RowQuery) {
			iterator = taskContext.iterate(properties, (RowQuery) data, opts, pageProvider);
		} else if (statement != null) {
			iterator = taskContext.iteratePrepared(properties, statement, opts, pageProvider);
		}

		// No iterator exists when data is neither a query string nor a RowQuery. fetchAll then
		// returns an empty list, and the permit stays held until it or close releases it.
		if (iterator != null) {
		    // Set various iterator options
		    iterator.setQueueSize(getTaskContext().getInt(ConfigOption.ParallelPageProviderQueueSize, 5000));
		    iterator.setBatchSize(1);
		    iterator.setLimit(-1);
		    
		    // A thread-aware page provider is registered with the iterator
		    if (pageProvider instanceof ThreadAwareHandler) {
		        iterator.setThreadAwareHandler((ThreadAwareHandler) pageProvider);
		    }
		}
	}

	@Override
	public List<Item> fetchAll() throws ConnectorException {
		try {

			List<Item> entries = new ArrayList<Item>();
			if (iterator == null) {
				return entries;
			}

			while (!iterator.isFinished() && iterator.waitForNext(-1)) {
				entries.add(iterator.next());
			}

			return entries;
		} finally {
			// Zeroing the id lets a later close() skip a second release, since release ignores id
			// 0.
			release(connection, queueKey, iteratorId);
			iteratorId = 0;
		}
	}

	@Override
	public void close() {
		try {
			// cancel the iterator if it is still running
			if (iterator != null) {
				if (!iterator.isFinished()) {
					iterator.cancel(new CancelSignal(null));
				}
			}
			// Releases the permit unless fetchAll already did. A ConnectorException from release
			// is dropped, so close never throws it.
			release(connection, queueKey, iteratorId);
		} catch (ConnectorException ce) { // NOPMD: empty catch block
			// ignore
		}
	}

	// returns the names held by the queue of the given user connection
	public static ArrayList<String> getUserQueueNames(ConnectionHandle connection) throws ConnectorException {
		String userConnection = connection.getProperty("_userconnection");
		if (StringUtil.isNullOrEmpty(userConnection)) {
			throw ErrorFactory.create(ErrorCategory.RSB, "Unknown connection: _userconnection is not defined");
		}
		synchronized(queuesByConnection) {
			// An unknown user connection gives an empty list. Only a missing _userconnection
			// throws.
			if (queuesByConnection.containsKey(userConnection)) {
				return queuesByConnection.get(userConnection).getNames();
			}
		}
		return new ArrayList<String>();
	}


	private int resolveThreadCount() throws ConnectorException {
	    ResultStatement stmt = (ResultStatement) properties.getObject("statement");
	    if (stmt != null) {
	        return stmt.getOptions().getThreadCount();
	    }
	    // The statement's thread count wins. Otherwise MaxThreads is used with 5 as the fallback,
	    // and never below 1, so "0" gives 1.
	    return Math.max(StringUtil.toInt(connection.getProperty("MaxThreads"), 5), 1);
    }

	/**
	 * This method 'tries' to acquire a semaphore. If a semaphore cannot
	 * be acquired within 2 minutes, an exception is thrown.
	 */
	private static int acquire(ConnectionHandle connection, String key, int threadCount)
			throws ConnectorException {

		String userConnection = connection.getProperty("_userconnection");
		if (StringUtil.isNullOrEmpty(userConnection)) {
			throw ErrorFactory.create(ErrorCategory.RSB, "Unknown connection: _userconnection is not defined");
		}
		String semaphoreKey = userConnection + ":" + key;

		// get the semaphore for the given connection and key. If it doesn't exist, create it
		Semaphore semaphore;
		synchronized(semaphores) {
			if (!semaphores.containsKey(semaphoreKey)) {
				// The first acquire for a key fixes the permit count, and later threadCount values
				// are ignored until releaseFor or releaseAll drops the semaphore. Fair mode serves
				// waiters in arrival order.
				semaphore = new Semaphore(threadCount, true);
				semaphores.put(semaphoreKey, semaphore);
			} else {
				semaphore = semaphores.get(semaphoreKey);
			}
		}

		// get the queue instance for the user connection
		UserQueue queue = null;
		synchronized(queuesByConnection) {
			if (!queuesByConnection.containsKey(userConnection)) {
				queue = new UserQueue();
				queuesByConnection.put(userConnection, queue);
			} else {
				queue = queuesByConnection.get(userConnection);
			}
		}

		// try to acquire semaphore. if it expires without getting the semaphore, an error is thrown
		try {
			// Waits outside both map locks so other threads can release meanwhile. 120000 ms is
			// two minutes.
			boolean success = semaphore.tryAcquire(1, 120000, TimeUnit.MILLISECONDS);
			if (!success) {
				throw ErrorFactory.create(ErrorCategory.RSB, "Timeout when acquiring iterator semaphore.");
			}
		} catch (InterruptedException e) {
			connection.getLogger().log(1, LogCategory.ERRORS, e);
			throw ErrorFactory.wrap(ErrorCategory.RSB, e, "Failed to acquire iterator semaphore.", new Object[0]);
		}

		return queue.nextId();
	}

	private static void release(ConnectionHandle connection, String key, int id) throws ConnectorException {
		if (id == 0) {
			return; // nothing acquired, or released already
		}
		String userConnection = connection.getProperty("_userconnection");
		String semaphoreKey = userConnection + ":" + key;

		// get the semaphore for the given connection and key.
		Semaphore semaphore = null;
		synchronized(semaphores) {
			if (semaphores.containsKey(semaphoreKey)) {
				semaphore = semaphores.get(semaphoreKey);
			}
		}

		synchronized(queuesByConnection) {
			if (queuesByConnection.containsKey(userConnection)) {
				queuesByConnection.get(userConnection).release(id);
			}
		}

		// A semaphore removed by releaseFor or releaseAll in the meantime gets no permit back.
		if (semaphore != null) {
			semaphore.release(1);
		}
	}

	public static void releaseAll(ConnectionHandle connection) {
		String userConnection = connection.getProperty("_userconnection");

		// drop the semaphores of the user connection
		synchronized(semaphores) {
			Enumeration keys = semaphores.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// The trailing colon keeps user "u1" from dropping the keys of "u10".
				if (key.startsWith(userConnection + ":")) { //$NON-NLS-1$
					semaphores.remove(key);
				}
			}
		}

		synchronized(queuesByConnection) {
			Enumeration keys = queuesByConnection.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (key.equals(userConnection)) {
					// The queue is cleared but stays in the map.
					queuesByConnection.get(key).clear();
				}
			}
		}
	}

	public static void releaseFor(ConnectionHandle connection, String key) {
		String userConnection = connection.getProperty("_userconnection");
		String semaphoreKey = userConnection + ":" + key;

		// remove the semaphore for the respective infoconnection
		synchronized(semaphores) {
			if (semaphores.containsKey(semaphoreKey)) {
				// Only this key's semaphore is dropped, but the queue shared by every key of the
				// user connection is closed.
				semaphores.remove(semaphoreKey);
			}
		}

		synchronized(queuesByConnection) {
			if (queuesByConnection.containsKey(userConnection)) {
				queuesByConnection.get(userConnection).close();
			}
		}
	}
}
