package ValleLin;

/** A setting holds an address that is not a URL. */
public class InvalidUrlException extends ConnectorException {
    public InvalidUrlException(Exception cause) {
        super(new ErrorInfo.Builder().format("Invalid URL: {0}", StringUtil.getMessage(cause)).category(ErrorCategory.CONFIGURATION).build(), cause);
    }
}
