package ValleLin;

import java.util.List;

/** A cache of values by key. */
public interface CacheMapInterface {
    void addIfAbsent(CacheKey key, CacheValue value);

    CacheValue get(CacheKey key);

    /** Removes the entries of the keys; null removes all. */
    void removeAll(List<CacheKey> keys);
}
