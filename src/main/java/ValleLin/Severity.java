package ValleLin;

/** How much a diagnostic of the engine matters. */
public enum Severity {
    WARNING
}
