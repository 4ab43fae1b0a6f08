package ValleLin;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * One connection as the engine and the operations see it: its settings (names without regard
 * to case), the schema a statement runs in, its log and what it shares across statements (the
 * REST session, the schema bindings and the metadata cache).
 */
public class ConnectionHandle implements PropertySource {
    public static final String CATALOG = "SAPBusinessObjectsBI";

    /** What all the handles of one connection share. */
    static class Shared {
        final TreeMap<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final DriverLog logger = new DriverLog();
        final Map<String, Object> cache = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        RestSession session;
    }

    private final Shared shared;
    private final String schema;
    private BindingResolver bindings;

    public ConnectionHandle(Map<String, String> settings) {
        this.shared = new Shared();
        this.shared.settings.putAll(settings);
        this.shared.settings.putIfAbsent("_userconnection", StringUtil.newGuid());
        this.schema = StringUtil.ifEmpty(getProperty("Schema"), "SAPBusinessObjectsBI");
    }

    private ConnectionHandle(Shared shared, String schema) {
        this.shared = shared;
        this.schema = schema;
    }

    /** The same connection, with statements running in another schema. */
    public ConnectionHandle forSchema(String schema) {
        return StringUtil.isEmpty(schema) || schema.equalsIgnoreCase(this.schema) ? this : new ConnectionHandle(this.shared, schema);
    }

    Shared getShared() {
        return this.shared;
    }

    public String getProperty(String name) {
        return this.shared.settings.get(name);
    }

    public String get(String name) {
        return getProperty(name);
    }

    /** Sets a setting of the connection (such as _TO_REDIRECT, which the OAuth web flow sets). */
    public void setProperty(String name, Object value) {
        this.shared.settings.put(name, String.valueOf(value));
    }

    /** Notes that an OAuth callback server of this connection listens at host and port. */
    public void registerCallbackServer(String host, int port, String certificate, String certificatePassword) {
        setListener(new ConnectionListener(host, port, certificate));
    }

    /** The callback server the connection listens with, or null (setListener(null) when it stops). */
    public ConnectionListener getListener() {
        return (ConnectionListener) getCached(ConnectionListener.class.getName());
    }

    public void setListener(ConnectionListener listener) {
        putCached(ConnectionListener.class.getName(), listener);
    }

    /** A value of the statement's context ("schema", "catalog"), else a setting. */
    public String getValue(String name) {
        if ("schema".equalsIgnoreCase(name)) {
            return this.schema;
        }
        if ("catalog".equalsIgnoreCase(name)) {
            return CATALOG;
        }
        return getProperty(name);
    }

    public String getSetting(String name) {
        return getProperty(name);
    }

    public String getOption(String name) {
        return getProperty(name);
    }

    public int getInt(String name, int defaultValue) {
        return StringUtil.toInt(getProperty(name), defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtil.toBoolean(getProperty(name), defaultValue);
    }

    public String getString(String name) {
        return getProperty(name);
    }

    /** A binding setting of the current schema. */
    public boolean getBoolean(BindingKey key, boolean defaultValue) {
        Object v = getSettings().resolve(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    /** A new instance of the class a binding of this schema names (QueryEvaluation, the key providers ...). */
    public Object newBinding(BindingKey key) throws ConnectorException {
        try {
            return ((Class<?>) getSettings().resolve(key)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** The patterns of the bindings' PreferredDateFormats. */
    public static String[] dateFormats(BindingResolver settings) {
        Object formats = settings.resolve(BindingKey.PreferredDateFormats);
        return formats instanceof String[] ? (String[]) formats : new String[0];
    }

    public String getCatalog() {
        return CATALOG;
    }

    public String getSchema() {
        return this.schema;
    }

    /** The engine settings of this schema (SapBusinessObjectsConfig's bindings). */
    public BindingResolver getSettings() {
        if (this.bindings == null) {
            SapBusinessObjectsConfig config = new SapBusinessObjectsConfig();
            config.setContext(this);
            config.configure();
            this.bindings = config;
        }
        return this.bindings;
    }

    public DriverLog getLogger() {
        return this.shared.logger;
    }

    /** Logs a message made only when it is logged. */
    public void log(int level, LogCategory category, Supplier<String> message) {
        if (getLogger().isEnabled(level)) {
            getLogger().log(level, category, message.get());
        }
    }

    public Object getCached(String key) {
        synchronized (this.shared) {
            return this.shared.cache.get(key);
        }
    }

    public void putCached(String key, Object value) {
        synchronized (this.shared) {
            if (value == null) {
                this.shared.cache.remove(key);
            } else {
                this.shared.cache.put(key, value);
            }
        }
    }

    public void clearCache() {
        synchronized (this.shared) {
            this.shared.cache.clear();
        }
    }

    /** Notes in the log that an operation uses a feature such as disk access ("diskio"). */
    public void checkFeature(String feature, String operation) {
        getLogger().log(3, LogCategory.CONNECTION, "The operation [" + operation + "] uses the feature [" + feature + "].");
    }
}
