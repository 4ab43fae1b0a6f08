/*
 * Cache map type whose behaviour all comes from BaseCacheMap.
 */
package ValleLin;

public class DefaultCacheMap extends BaseCacheMap {
}
