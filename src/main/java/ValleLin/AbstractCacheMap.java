package ValleLin;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps its entries as its CacheConfig says, evicting the least recently used beyond its size. */
public abstract class AbstractCacheMap<K, V> {
    private final Map<K, V> entries;

    public AbstractCacheMap(final CacheConfig config) {
        this.entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return config.getMaxEntries() > 0 && size() > config.getMaxEntries();
            }
        };
    }

    public boolean containsKey(K key) {
        return this.entries.containsKey(key);
    }

    public void put(K key, V value) {
        this.entries.put(key, value);
    }

    public V get(K key) {
        return this.entries.get(key);
    }

    public void remove(K key) {
        this.entries.remove(key);
    }

    public void clear() {
        this.entries.clear();
    }
}
