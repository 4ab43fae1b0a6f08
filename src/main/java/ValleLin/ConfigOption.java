package ValleLin;

/** Connection settings that a query task reads (TaskContext.getInt). */
public enum ConfigOption {
    /** The rows a page's iterator holds before its query waits for them to be read (5000). */
    ParallelPageProviderQueueSize
}
