package ValleLin;

/** Tells a paging cursor's page requests that it has closed. */
public class InterruptCallback {
    private volatile boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
