package ValleLin;

/** The settings criteria are folded with: how their values compare, and the context diagnostics are reported for. */
public class CacheConfig {
    private final Object context;
    private final ValueDictionary settings;

    public CacheConfig(Object context, ValueDictionary settings) {
        this.context = context;
        this.settings = settings;
    }

    public ValueDictionary getPropagationSettings() {
        return this.settings;
    }

    public Object getContext() {
        return this.context;
    }
}
