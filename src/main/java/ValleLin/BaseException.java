package ValleLin;

/**
 * The library components' error: a code and a message. It is unchecked, as the components
 * throw it without declaring it.
 */
public class BaseException extends RuntimeException {
    private final int code;

    public BaseException(String message) {
        this(0, message);
    }

    public BaseException(Throwable cause) {
        this(cause, 0, cause.getMessage());
    }

    public BaseException(int code, String message) {
        this(null, code, message);
    }

    public BaseException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
