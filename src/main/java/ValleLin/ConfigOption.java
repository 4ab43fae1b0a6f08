package ValleLin;

/** Connection settings that a query task reads (TaskContext.getInt). */
public enum ConfigOption {
    /** The rows an iterator holds before its query waits (5000). */
    ParallelPageProviderQueueSize
}
