package ValleLin;

/** Why a RowIterator was cancelled: a reason, or null when its reader closed. */
public class CancelSignal {
    private final Object reason;

    public CancelSignal(Object reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return this.reason == null ? "closed" : this.reason.toString();
    }
}
