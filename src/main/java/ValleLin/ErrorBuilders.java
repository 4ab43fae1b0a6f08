package ValleLin;

/**
 * Starts the error information of the driver's exceptions.
 */
public class ErrorBuilders {
    private ErrorBuilders() {
    }

    public static ErrorInfo.Builder builder(String message) {
        return new ErrorInfo.Builder(message);
    }

    public static ErrorInfo.Builder message(String message) {
        return new ErrorInfo.Builder(message);
    }

    public static ErrorInfo.Builder create(String pattern, Object... args) {
        return new ErrorInfo.Builder().format(pattern, args);
    }

    public static ConnectorException unsupported(String pattern, Object... args) {
        return ExceptionFactory.create(create(pattern, args).category(ErrorCategory.USAGE).build());
    }

    public static ConnectorException error(String message) {
        return ExceptionFactory.create(builder(message).build());
    }
}
