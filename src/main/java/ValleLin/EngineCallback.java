package ValleLin;

/** The events of a translation session (ListenerAdapter). */
public interface EngineCallback {
    void onEvent(int code, boolean[] handled);

    void onProgress(int value);

    void onError(String source, int line, int column, String text, boolean[] handled);

    void onMessages(String[] messages, boolean[] handled);

    void onData(byte[] data, String name, long offset, int length);
}
