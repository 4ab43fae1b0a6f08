package ValleLin;

/** Reads a response as it comes, in runs of characters. */
public interface CharHandler {
    void process(char[] buffer, int offset, int length) throws ConnectorException;
}
