package ValleLin;

/** The owner of a transfer, which hears its progress and each item transferred. */
public interface ValueSource {
    void a(int index, int count, boolean[] cancel);

    void a(int index, String name, String path, long size, String type, String state, String message);
}
