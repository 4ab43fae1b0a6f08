package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the library's translation session behind ListenerAdapter. It translates the JDBC
 * escapes of a SQL text into plain SQL, as TranslationEngine does. Its listener hears the start
 * (and may cancel it), the escapes translated, an error at its position (and may pass over it,
 * keeping the text as it was), the progress and the result for the session's database.
 */
public class Session {
    public boolean configuring;
    private final EngineCallback listener;
    private boolean active;
    private String user = "";
    private String password = "";
    private String database = "";
    private int timeout;

    public Session(EngineCallback listener, Object owner) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String translate(String text) throws BaseException {
        boolean[] cancel = { false };
        this.listener.onEvent(0, cancel);
        if (cancel[0]) {
            return text;
        }
        List<String> escapes = new ArrayList<String>();
        String result;
        try {
            result = TranslationEngine.unescape(text, false, escapes);
        } catch (BaseException e) {
            boolean[] passOver = { false };
            this.listener.onError("translate", 1, e.getCode(), e.getMessage(), passOver);
            if (!passOver[0]) {
                throw e;
            }
            result = text;
        }
        this.listener.onMessages(escapes.toArray(new String[0]), new boolean[1]);
        this.listener.onProgress(100);
        byte[] data = result.getBytes(StandardCharsets.UTF_8);
        this.listener.onData(data, this.database, 0, data.length);
        return result;
    }
}
