package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** A schema of the catalog, by its exact name; for a call in it, the call (session) and its parameters. */
public class ConnectionInfo {
    private final String name;
    private final SessionContext session;
    private final Map<String, Object> parameters;

    public ConnectionInfo(String name) {
        this(name, null, new HashMap<String, Object>());
    }

    public ConnectionInfo(String name, SessionContext session, Map<String, Object> parameters) {
        this.name = name;
        this.session = session;
        this.parameters = parameters;
    }

    public String getName() {
        return this.name;
    }

    /** The key of what runs on it, such as a paged query's iterators: its name. */
    public String getKey() {
        return this.name;
    }

    public SessionContext getSession() {
        return this.session;
    }

    /** The call's parameters by name (SpName: the procedure). */
    public Map<String, Object> getParameters() {
        return this.parameters;
    }
}
