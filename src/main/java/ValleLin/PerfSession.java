package ValleLin;

import java.util.LinkedHashMap;
import java.util.Map;

/** The timing of a piece of work (a page) and its attributes. */
public class PerfSession {
    private final Object parent;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private long started;
    private long sent;
    private long finished;

    public PerfSession(Object parent) {
        this.parent = parent;
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name, value);
    }

    public void start() {
        this.started = System.currentTimeMillis();
    }

    public void markSent() {
        this.sent = System.currentTimeMillis();
    }

    public void finish() {
        this.finished = System.currentTimeMillis();
    }
}
