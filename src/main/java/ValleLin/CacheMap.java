/*
 * Cache map over CacheKey and CacheValue that stores an entry only when its key is new, and
 * removes either listed keys or everything.
 */
package ValleLin;

import java.util.List;

public class CacheMap extends AbstractCacheMap<CacheKey, CacheValue> implements CacheMapInterface {

  public CacheMap(CacheConfig config) {
    super(config);
  }

  @Override
  public void addIfAbsent(CacheKey key, CacheValue value) {
    // An existing key keeps its old value and the new one is dropped.
    if (!containsKey(key))
      super.put(key, value);
  }

  @Override
  public CacheValue get(CacheKey key) {
    return super.get(key);
  }

  // a null list clears the whole map
  @Override
  public void removeAll(List<CacheKey> keys) {
    if (keys == null)
      clear();
    else {
      for (CacheKey key : keys)
        remove(key);
    }
  }
}
