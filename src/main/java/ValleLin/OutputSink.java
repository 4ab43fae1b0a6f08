package ValleLin;

/** The base of the output sinks. */
public interface OutputSink {
}
