package ValleLin;

/**
 * A text writer that makes lines of words. Each character goes into the current word; a line
 * breaks at a newline or a break point, and a word ends after a character that allows a break
 * there (a space). getContent gives the finished lines.
 */
public class BaseTextWriter {
    private final StringBuilder content = new StringBuilder();
    private final StringBuilder line = new StringBuilder();
    private Token word;
    private int lines;

    /** The base writer keeps no layout of its own. */
    public void setLayoutContext(LayoutContext context) {
    }

    public void write(String text) {
        for (int i = 0; i < text.length(); i++) {
            writeChar(text.charAt(i));
        }
    }

    public void close() throws BaseException {
        if (getLength() > 0) {
            flushBuffer(this.word, true);
        }
    }

    /** Whether the line breaks before this character; it always breaks at a newline. */
    protected boolean isBreakPoint(char ch) {
        return false;
    }

    protected boolean canBreakAfter(char ch) {
        return ch == ' ';
    }

    protected void addChar(Token word, char ch) {
        word.chars.append(ch);
    }

    /** Puts the word on the line and ends the line, with a line break unless it is the last. */
    protected void flushBuffer(Token word, boolean lastLine) {
        if (word != null) {
            this.line.append(word.chars);
        }
        this.word = null;
        this.content.append(this.line);
        if (!lastLine) {
            this.content.append('\n');
        }
        this.line.setLength(0);
        this.lines++;
    }

    protected void writeChar(char ch) {
        if (ch == '\n') {
            flushBuffer(this.word, false);
            return;
        }
        if (isBreakPoint(ch)) {
            flushBuffer(this.word, false);
        }
        if (this.word == null) {
            this.word = new Token();
        }
        addChar(this.word, ch);
        if (this.word != null && canBreakAfter(ch)) {
            this.line.append(this.word.chars);
            this.word = null;
        }
    }

    /** The lines begun, the current one included. */
    protected int getLineCount() {
        return this.lines + (getLength() > 0 ? 1 : 0);
    }

    /** The length of the current line with its word. */
    protected int getLength() {
        return this.line.length() + (this.word == null ? 0 : this.word.chars.length());
    }

    protected Token getCurrentWord() {
        return this.word;
    }

    public String getContent() {
        return this.content.toString();
    }

    /** Hands the finished lines to the target. */
    protected void flushTo(TextTarget target) {
        target.setResult(getContent());
    }
}
