package ValleLin;

/** Where a value comes from: the owner of a transfer, which hears its progress and each item transferred, or the column or constant a ValueEvaluator reads a criterion's value from. */
public interface ValueSource {
    void onProgress(int index, int count, boolean[] cancel);

    void onItem(int index, String name, String path, long size, String type, String state, String message);
}
