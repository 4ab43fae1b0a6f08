package ValleLin;

/** Hears of the rows an operation commits. */
public interface OperationListener {
    void rowCommitted(ResultRow row);
}
