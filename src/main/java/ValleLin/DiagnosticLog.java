package ValleLin;

/** Where the engine reports what it finds in a context's criteria: the driver's log (DriverLog), at FINE. */
public class DiagnosticLog {
    static final LogWriter LOG = new DriverLog();

    private final Object context;

    public DiagnosticLog(Object context) {
        this.context = context;
    }

    public void report(Messages message, Severity severity) {
        LOG.log(2, String.valueOf(this.context), severity + ": " + message.getText());
    }
}
