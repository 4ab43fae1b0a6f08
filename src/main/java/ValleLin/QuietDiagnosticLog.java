package ValleLin;

/** The log of a context without diagnostics: it reports nothing. */
public class QuietDiagnosticLog extends DiagnosticLog {
    public QuietDiagnosticLog() {
        super(null);
    }

    @Override
    public void report(Messages message, Severity severity) {
    }
}
