package ValleLin;

/**
 * The settings a cache map or a folding of criteria is built with: for a cache map, at most maxEntries
 * (0 for no limit), the least recently used evicted first; for criteria, how their values compare and
 * the context diagnostics are reported for.
 */
public class CacheConfig {
    private final int maxEntries;
    private final Object context;
    private final ValueDictionary settings;

    public CacheConfig(int maxEntries) {
        this(maxEntries, null, null);
    }

    public CacheConfig(Object context, ValueDictionary settings) {
        this(0, context, settings);
    }

    private CacheConfig(int maxEntries, Object context, ValueDictionary settings) {
        this.maxEntries = maxEntries;
        this.context = context;
        this.settings = settings;
    }

    public int getMaxEntries() {
        return this.maxEntries;
    }

    public ValueDictionary getPropagationSettings() {
        return this.settings;
    }

    public Object getContext() {
        return this.context;
    }
}
