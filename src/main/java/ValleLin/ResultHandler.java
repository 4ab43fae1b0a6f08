package ValleLin;

public interface ResultHandler {
    void handleIntMessage(int code, String content);

    void handleIntPair(int code, String stringified, String label);

    void handleRecord(String object1, String object2, String object3, String object4);

    void handleBlock(String object1, String object2, String object3, byte[] object4);
}
