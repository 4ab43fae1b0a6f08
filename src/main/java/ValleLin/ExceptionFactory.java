package ValleLin;

import java.net.http.HttpTimeoutException;
import java.util.concurrent.CancellationException;

/**
 * Creates the driver's exceptions and answers questions about them.
 */
public class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static ConnectorException create(ErrorInfo info) {
        return create(info, null);
    }

    /** An error with an HTTP status ("exception.code") is a server error. */
    public static ConnectorException create(ErrorInfo info, Throwable cause) {
        if (info.getProperty("exception.code") != null) {
            return new ServerException(info, cause);
        }
        return new ConnectorException(info, cause);
    }

    public static ConnectorException wrap(Throwable e) {
        if (e instanceof ConnectorException) {
            return (ConnectorException) e;
        }
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        return new ConnectorException(new ErrorInfo.Builder().message(message).build(), e);
    }

    /** Wraps an error with a new message, keeping its details. */
    public static ConnectorException rethrowable(Throwable e, ErrorInfo info) {
        ErrorInfo.Builder b = new ErrorInfo.Builder().message(info.getMessage()).code(info.getCode());
        if (e instanceof ConnectorException) {
            ((ConnectorException) e).getErrorInfo().getProperties().forEach(b::property);
        }
        return create(b.build(), e);
    }

    /** The error an error was caused by, or null. */
    public static Throwable findCause(ConnectorException e) {
        return e.getCause();
    }

    public static boolean isHttpError(Exception e) {
        return getHttpStatus(e) != null;
    }

    public static boolean isTimeout(Exception e) {
        return e instanceof HttpTimeoutException || e.getCause() instanceof HttpTimeoutException;
    }

    public static boolean isCancelled(Exception e) {
        return e instanceof CancellationException || e.getCause() instanceof CancellationException
            || e.getCause() instanceof InterruptedException;
    }

    public static String getHttpStatus(Exception e) {
        if (e instanceof ConnectorException) {
            return ((ConnectorException) e).getProperty("exception.code");
        }
        return null;
    }

    /** The error as a driver error to retry: an HTTP 429 or 503 answer or a timeout; null for any other. */
    public static ConnectorException findRetryable(Exception e) {
        String status = getHttpStatus(e);
        if ("429".equals(status) || "503".equals(status) || isTimeout(e)) {
            return wrap(e);
        }
        return null;
    }

    /** The wait (ms) that a retryable error asks for in its "retry-after" detail (seconds), else 0. */
    public static int getRetryDelay(ConnectorException e) {
        return StringUtil.toInt(e.getProperty("retry-after"), 0) * 1000;
    }

    /** The driver error at the root of wrapped driver errors. */
    public static ConnectorException normalize(ConnectorException e) {
        return e.getCause() instanceof ConnectorException ? normalize((ConnectorException) e.getCause()) : e;
    }

    /** A new error with the same information, thrown from here, the first as its cause. */
    public static ConnectorException rethrowable(ConnectorException e) {
        return create(e.getErrorInfo(), e);
    }
}
