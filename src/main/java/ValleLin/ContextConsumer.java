package ValleLin;

/**
 * Implemented by components needing a connection reference.
 */
public interface ContextConsumer {
    /**
     * Sets the active connection context.
     *
     * @param context the connection
     */
    void setContext(ConnectionHandle context);
}
