/*
 * Logging contract layered on LogSinkBase. Callers report messages, warnings, errors, entries and
 * events at an integer level, optionally tagged with a source, category, detail or context. They
 * can also adjust the level, set named properties and flags, or push a byte block to a channel at
 * an offset.
 */
package ValleLin;

public interface DiagnosticLogSink extends LogSinkBase {
    public
    void logMessage(int level, String message);

    public
    void logEntry(String source, int level, String message);

    public
    void logWarning(int level, String message);

    public
    void setLogLevel(int level);

    public
    void logError(int level, String message);

    public
    void setProperty(String name, String value);

    public
    void logMessageWithDetail(int level, String message, String detail);

    public
    void setFlags(String name, boolean[] flags);

    public
    void logRecord(String source, String category, String message, String detail, String context, boolean flag);

    public
    void resetLogLevel(int level);

    public
    void logEvent(String source, int level, String message);

    public
    void writeBlock(int channel, long offset, int length, byte[] data);
}
