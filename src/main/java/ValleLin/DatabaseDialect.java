package ValleLin;

import java.util.Map;
import java.util.TreeMap;

/**
 * An SQL dialect of the engine: its name, the visitor that reads and writes its SQL, and its
 * options (name to value, without regard to case). A dialect makes copies of itself by copy or
 * newInstance: it overrides one of the two. DEFAULT is the engine's own (CloneableContext).
 */
public class DatabaseDialect implements Cloneable {
    static final DatabaseDialect DEFAULT = new CloneableContext(new DialectBase());

    private final ExpressionVisitor visitor;
    private final Map<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public DatabaseDialect(ExpressionVisitor visitor) {
        this.visitor = visitor;
    }

    public ExpressionVisitor getVisitor() {
        return this.visitor;
    }

    public String getName() {
        return "SQL";
    }

    public Map<String, String> getOptions() {
        return this.options;
    }

    public void setOptions(Map<String, String> options) {
        this.options.clear();
        applySettings(options);
    }

    /** Takes the settings' values as options. */
    public void applySettings(Map<String, String> settings) {
        if (settings != null) {
            this.options.putAll(settings);
        }
    }

    public DatabaseDialect copy() {
        return newInstance();
    }

    public DatabaseDialect newInstance() {
        return copy();
    }

    /** The expression as this dialect's SQL text. */
    public String format(Expression expression) throws Exception {
        return this.visitor.formatExpression(expression);
    }
}
