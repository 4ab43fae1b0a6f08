package ValleLin;

/** The settings a paging cursor reads. */
public class CursorOptions {
    /** The seconds a page may take. */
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
