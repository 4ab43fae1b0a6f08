package ValleLin;

/** Tells the page requests of a paging cursor that the cursor has closed: they give no more rows. */
public class InterruptCallback {
    private volatile boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
