package ValleLin;

/**
 * Stands in for the library's listener component behind DelegatingListener. It receives text line
 * by line: a "name: value" line is an event, any other line a record with its source (the
 * listener's context) and line number, and the end a message with the count of lines.
 */
public class BaseListener {
    protected final Object context;

    public BaseListener(Object owner, Object context) {
        this.context = context;
    }

    public void receive(String text) {
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            int colon = lines[i].indexOf(": ");
            if (colon > 0) {
                onEvent(lines[i].substring(0, colon), lines[i].substring(colon + 2));
            } else {
                onRecord(lines[i], String.valueOf(this.context), i + 1);
            }
        }
        onMessage(lines.length, lines.length + " lines received.");
    }

    public void onMessage(int code, String text) {
    }

    public void onEvent(String name, String value) {
    }

    public void onRecord(String text, String source, int line) {
    }
}
