package ValleLin;

public interface ResultHandler {
    void handleMessage(int code, String content);

    void handleWarning(int code, String source, String message);

    void handleRecord(String object1, String object2, String object3, String object4);

    void handleBlock(String object1, String object2, String object3, byte[] object4);
}
