package ValleLin;

/** A stored value shared between processes, and the lock that guards its changes (FileLock keeps both in files). */
interface LockStore {
    boolean isStale(String key) throws Exception;

    String readValue(String key) throws Exception;

    /** Waits for the lock, taking over one left alone longer than timeoutMillis. */
    void acquire(String key, int timeoutMillis) throws Exception;

    void writeValue(String key, String value) throws Exception;

    void release(String key) throws Exception;
}
