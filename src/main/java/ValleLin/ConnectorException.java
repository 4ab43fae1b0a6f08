package ValleLin;

/**
 * The driver's checked exception. It carries the error information: the message, the
 * error code and named details such as "exception.code" (the HTTP status of a server error).
 */
public class ConnectorException extends Exception {
    private final ErrorInfo errorInfo;
    private boolean reported;

    public ConnectorException(String message) {
        this(new ErrorInfo.Builder().message(message).build(), null);
    }

    public ConnectorException(String code, String message) {
        this(new ErrorInfo.Builder().message(message).property("errorcode", code).build(), null);
    }

    public ConnectorException(ErrorInfo errorInfo, Throwable cause) {
        super(errorInfo.getMessage(), cause);
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return this.errorInfo;
    }

    public int getCode() {
        return this.errorInfo.getCode();
    }

    public String getProperty(String name) {
        return this.errorInfo.getProperty(name);
    }

    public boolean isReported() {
        return this.reported;
    }

    public ConnectorException setReported(boolean reported) {
        this.reported = reported;
        return this;
    }
}
