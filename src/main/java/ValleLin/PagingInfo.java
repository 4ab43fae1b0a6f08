package ValleLin;

/** How pages are fetched: SERIAL or PARALLEL (the first pages at once), the slots, whether a page waits for the prefetch. */
public class PagingInfo {
    public static final int SERIAL = 0;
    public static final int PARALLEL = 1;

    private final int type;
    private final int threadCount;
    private final boolean waitsForPrefetch;

    public PagingInfo(int type, int threadCount, boolean waitsForPrefetch) {
        this.type = type;
        this.threadCount = threadCount;
        this.waitsForPrefetch = waitsForPrefetch;
    }

    public int getType() {
        return this.type;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public boolean waitsForPrefetch() {
        return this.waitsForPrefetch;
    }
}
