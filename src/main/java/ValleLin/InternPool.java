package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** A pool of strings: each value is kept once and given back for every equal one. */
public class InternPool {
    private final Map<String, String> pool = new HashMap<String, String>();

    public String intern(String value) {
        return this.pool.computeIfAbsent(value, v -> v);
    }

    /** Prints the pool's use: the reused lists, the lists made and the items with nothing interned. */
    public void report(int hits, int poolSize, int empty) {
        System.out.println("[InternPool] names " + this.pool.size() + ", list hits " + hits + ", lists " + poolSize + ", empty " + empty);
    }
}
