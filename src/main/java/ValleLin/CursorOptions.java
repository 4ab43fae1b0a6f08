package ValleLin;

/** The connection settings a paging cursor reads: its page slots (MaxThreads), and the others by key. */
public class CursorOptions {
    /** The key of the seconds a page may take (the Timeout setting). */
    public static final int TIMEOUT = 15;

    private final ConnectionHandle connection;

    public CursorOptions(ConnectionHandle connection) {
        this.connection = connection;
    }

    public int getDefaultThreadCount() {
        return Math.max(this.connection.getInt("MaxThreads", 5), 1);
    }

    public int getInt(int key) {
        return key == TIMEOUT ? this.connection.getInt("Timeout", 0) : 0;
    }
}
