package ValleLin;

/** A cursor that knows how many rows it has. */
public interface RowCounter {
    int getTotalRows();
}
