package ValleLin;

/** The errors of the engine's functions: "category: message", with the message's {n} arguments. */
public class FunctionErrors {
    private FunctionErrors() {
    }

    public static ConnectorException create(String category, String message, Object[] args) {
        return ErrorFactory.create(ErrorCategory.USAGE, category + ": " + message, args);
    }

    /** The message in the driver's language: the driver has only its English messages. */
    public static String localize(String message) {
        return message;
    }
}
