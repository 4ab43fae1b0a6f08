package ValleLin;

/** The events of a conversion engine (EngineHandler): the bytes in, the bytes out and its messages. */
public interface EngineListener {
    void onOutput(byte[] data);

    void onInput(byte[] data);

    void onMessage(int code, String text);
}
