package ValleLin;

/** How a cache map keeps its entries: at most maxEntries (0 for no limit), the least recently used evicted first. */
public class CacheConfig {
    private final int maxEntries;

    public CacheConfig(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public int getMaxEntries() {
        return this.maxEntries;
    }
}
