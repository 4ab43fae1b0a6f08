package ValleLin;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs an error that nothing else reports (such as an interrupted wait). */
public class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Logger.getLogger("ValleLin").log(Level.WARNING, String.valueOf(error), error);
    }
}
