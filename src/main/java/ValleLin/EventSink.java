package ValleLin;

/** The owner of a DelegatingListener, which hears its listener's messages, events and records. */
public interface EventSink {
    void handleMessage(int code, String text);

    void handleEvent(String name, String value);

    void handleRecord(String text, String source, int line);
}
