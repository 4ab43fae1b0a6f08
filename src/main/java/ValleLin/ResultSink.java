package ValleLin;

/** The base of the result sinks. */
public interface ResultSink {
}
