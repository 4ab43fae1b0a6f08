package ValleLin;

/** A text buffer that is filled and cleared for reuse. */
public class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public void clear() {
        this.text.setLength(0);
    }

    public void append(String s) {
        this.text.append(s);
    }

    public String toText() {
        return this.text.toString();
    }

    /** A buffer of its own holding the same text. */
    public TextBuffer copy() {
        TextBuffer copy = new TextBuffer();
        copy.append(toText());
        return copy;
    }
}
