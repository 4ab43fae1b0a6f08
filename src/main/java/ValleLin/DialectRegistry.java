package ValleLin;

import java.util.Map;

/** The dialect settings every dialect starts from; the engine's own have none to add. */
public class DialectRegistry {
    public static final DialectRegistry defaults = new DialectRegistry(Map.of());

    private final Map<String, String> settings;

    public DialectRegistry(Map<String, String> settings) {
        this.settings = settings;
    }

    public Map<String, String> getSettings() {
        return this.settings;
    }
}
