package ValleLin;

/** The diagnostic log of a context: quiet when there is none, and when the driver's log does not keep detail. */
public class Diagnostics {
    private Diagnostics() {
    }

    public static DiagnosticLog forContext(Object context) {
        return context == null || !DiagnosticLog.LOG.isEnabled(2) ? new QuietDiagnosticLog() : new DiagnosticLog(context);
    }
}
