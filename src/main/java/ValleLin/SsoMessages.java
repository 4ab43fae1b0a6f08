package ValleLin;

/** The single sign-on errors, each named after its identity provider. */
public final class SsoMessages {
    private SsoMessages() {
    }

    public static ConnectorException createError(String provider, String format, Object[] args) {
        return ErrorFactory.create(ErrorCategory.AUTHENTICATION, provider + ": " + localize(format), args);
    }

    /** The message in the driver's language (English: the message as it is). */
    public static String localize(String message) {
        return message;
    }
}
