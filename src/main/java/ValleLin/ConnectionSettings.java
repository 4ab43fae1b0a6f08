package ValleLin;

/** The connection settings that the engine's paging reads. */
public class ConnectionSettings {
    /** ParallelPaging=true: a page is asked for when the cursor moves to it. */
    public static boolean isParallelPaging(PropertySource connection) {
        return StringUtil.toBoolean(connection.getProperty("ParallelPaging"), false);
    }
}
