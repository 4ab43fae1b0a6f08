package ValleLin;

/** Makes the rows of the catalog tables: named text values. */
public final class RowFactory {
    private RowFactory() {
    }

    public static ResultRow create() {
        return new ResultRow();
    }
}
