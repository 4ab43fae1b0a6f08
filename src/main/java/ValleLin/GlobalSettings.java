package ValleLin;

import java.util.Map;

/** The engine's settings for what a dialect does not say: its default options are the dialect defaults. */
public class GlobalSettings {
    public static final GlobalSettings instance = new GlobalSettings();

    public Map<String, String> getDefaultOptions() {
        return DialectRegistry.defaults.getSettings();
    }
}
