package ValleLin;

/** What an SQL dialect can do beyond the engine's defaults; DEFAULT adds nothing. */
public class Capabilities {
    public static final Capabilities DEFAULT = new Capabilities();
}
