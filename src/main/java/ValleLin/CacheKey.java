package ValleLin;

/** The key of a cache entry. */
public class CacheKey {
}
