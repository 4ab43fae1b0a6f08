package ValleLin;

import java.util.List;

public class CacheMap extends AbstractCacheMap<CacheKey, CacheValue> implements CacheMapInterface {

  public CacheMap(CacheConfig c) {
    super(c);
  }

  @Override
  public void addIfAbsent(CacheKey k, CacheValue v) {
    if (!containsKey(k))
      super.put(k, v);
  }

  @Override
  public CacheValue get(CacheKey k) {
    return super.get(k);
  }

  // a null list clears the whole map
  @Override
  public void removeAll(List<CacheKey> keys) {
    if (keys == null)
      clear();
    else {
      for (CacheKey k : keys)
        remove(k);
    }
  }
}
