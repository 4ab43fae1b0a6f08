package ValleLin;

/** The events of a translation engine (TranslationListenerAdapter). */
public interface TranslationListener {
    void warningAt(String source, String context, int line, String text);

    void warning(String source, String context, String text);

    void reset();

    void errorAt(String source, String context, int line, String text);

    void status(int code, String text);

    void property(String key, String value);

    void traceEntry(String source, String context, String name, String text);

    void info(String source, String context, String text);

    void error(String source, String context, String text);

    void message(String text);

    void traceExit(String source, String context, String name, String text);

    void diagnostic(int severity, String source, int line, String context, String name, String detail, String text, int column);
}
