/*
 * Declares a logging target that takes levelled messages, optionally tagged with a source, timing
 * spans, plain text, binary dumps and labelled data blocks, plus setters for the trace and maximum
 * levels.
 */
package ValleLin;

public interface LogSink
{
  void setTraceLevel(int level);

  void logMessage(int level, String message);

  void logMessageWithSource(int level, String source, String message);

  void logTiming(int level, long start, long end, int count);

  void logData(byte[] data, String source, String target, String label, boolean[] flags);

  void logText(String text);

  void setMaxLevel(int level);

  void logBinary(int level, long offset, int length, byte[] data);
}
