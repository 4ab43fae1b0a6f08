package ValleLin;

/** The base of the log sinks. */
public interface LogSinkBase {
}
