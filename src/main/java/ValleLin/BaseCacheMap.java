package ValleLin;

/** A cache map with no limit on its entries. */
public class BaseCacheMap extends AbstractCacheMap<Object, Object> {
    public BaseCacheMap() {
        super(new CacheConfig(0));
    }
}
