package ValleLin;

/** How often and after how long a request that failed for a passing reason is sent again (RetryCount, RetryWaitTime in ms). */
public class RetryPolicy {
    private RetryPolicy() {
    }

    public static int getRetryCount(ConnectionHandle connection) {
        return connection.getInt("RetryCount", 0);
    }

    public static int getRetryWait(ConnectionHandle connection) {
        return connection.getInt("RetryWaitTime", 5000);
    }
}
