package ValleLin;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The connection's log. Level 1 is errors, 2 information (such as each page read), 3 detail; only errors show by default. It writes through
 * java.util.logging (logger "ValleLin").
 */
public class DriverLog implements LogWriter {
    private static final Logger LOG = Logger.getLogger("ValleLin");

    public void log(int level, LogCategory category, String message) {
        LOG.log(toLevel(level), "[" + category + "] " + message);
    }

    /** A line made from a MessageFormat pattern and its arguments. */
    public void log(int level, LogCategory category, String pattern, Object... args) {
        log(level, category, ErrorInfo.format(pattern, args));
    }

    public void log(int level, LogCategory category, Throwable error) {
        LOG.log(toLevel(level), "[" + category + "] " + error, error);
    }

    @Override
    public boolean isEnabled(int level) {
        return LOG.isLoggable(toLevel(level));
    }

    @Override
    public void log(int level, String context, String message) {
        LOG.log(toLevel(level), "[" + context + "] " + message);
    }

    private static Level toLevel(int level) {
        return level <= 1 ? Level.WARNING : level == 2 ? Level.FINE : Level.FINER;
    }
}
