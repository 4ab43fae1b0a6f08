package ValleLin;

/** A log the engine's handlers write to: levels 1 errors, 2 information, 3 detail. */
public interface LogWriter {
    boolean isEnabled(int level);

    void log(int level, String context, String message);
}
