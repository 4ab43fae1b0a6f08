package ValleLin;

/** The diagnostic log of a context: quiet when there is none, and when the driver's log does not keep detail. */
public class Diagnostics {
    private Diagnostics() {
    }

    public static DiagnosticLog forContext(Object context) {
        return context == null || !java.util.logging.Logger.getLogger("ValleLin").isLoggable(java.util.logging.Level.FINE)
            ? new QuietDiagnosticLog() : new DiagnosticLog(context);
    }
}
