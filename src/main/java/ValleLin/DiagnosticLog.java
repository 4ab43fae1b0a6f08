package ValleLin;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Where the engine reports what it finds in a context's criteria: the driver's log, as detail. */
public class DiagnosticLog {
    private final Object context;

    public DiagnosticLog(Object context) {
        this.context = context;
    }

    public void report(Messages message, Severity severity) {
        Logger.getLogger("ValleLin").log(Level.FINE, "[" + this.context + "] " + severity + ": " + message.getText());
    }
}
