package ValleLin;

/**
 * Sink for message and progress callbacks.
 */
public interface MessageSink {
    /**
     * Publishes a message.
     *
     * @param code numeric code
     * @param text message text
     */
    void notifyMessage(int code, String text);

    /**
     * Publishes progress information.
     *
     * @param current current value
     * @param total total value
     */
    void notifyProgress(long current, int total);
}
