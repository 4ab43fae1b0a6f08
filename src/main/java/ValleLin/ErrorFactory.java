package ValleLin;

/**
 * Creates exceptions from message patterns.
 */
public class ErrorFactory {
    private ErrorFactory() {
    }

    public static ConnectorException create(String pattern, Object... args) {
        return create(ErrorCategory.CORE, pattern, args);
    }

    public static ConnectorException createWithCode(ErrorCategory category, int code, String pattern, Object[] args) {
        return ExceptionFactory.create(new ErrorInfo.Builder().format(pattern, args).category(category).code(code).build());
    }

    public static ConnectorException create(ErrorCategory category, String pattern, Object... args) {
        return ExceptionFactory.create(new ErrorInfo.Builder().format(pattern, args).category(category).build());
    }

    /** An error of a category with a message, caused by another. */
    public static ConnectorException wrap(ErrorCategory category, Exception cause, String pattern, Object[] args) {
        return ExceptionFactory.create(new ErrorInfo.Builder().format(pattern, args).category(category).build(), cause);
    }
}
