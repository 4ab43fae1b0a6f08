package ValleLin;

/** An identity provider refused the sign-on. */
public class AuthenticationException extends ConnectorException {
    public AuthenticationException(String provider, String message) {
        super(new ErrorInfo.Builder().message(provider + ": " + message).category(ErrorCategory.AUTHENTICATION).build(), null);
    }
}
