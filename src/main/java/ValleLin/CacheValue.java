package ValleLin;

/** The value of a cache entry. */
public class CacheValue {
}
