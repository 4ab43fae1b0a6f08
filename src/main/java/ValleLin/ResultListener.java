package ValleLin;

/** Told of the rows a result gives, as its reader moves over them. */
public interface ResultListener {
    /** The reader moved to a row (0-based). */
    void rowRead(int row);
}
