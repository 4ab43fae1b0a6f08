/*
 * Text writer that breaks lines by length. When the layout context gives a maxLength, a break
 * point is reached exactly when the current length equals it. Adding a character flushes the
 * buffer once the length equals the target's limit. Every flush resets maxLength to -1, so after
 * that the parent's break rules apply again. canBreakAfter always returns false. close appends a
 * newline when there is just one non-empty line.
 */
package ValleLin;

public class LineBreakingWriter extends BaseTextWriter {

    private int limit;
    private int maxLength;
    private TextTarget target;

    public LineBreakingWriter(TextTarget target) {
        this.target = target;
        this.limit = this.target.getLimit();
        // -1 means no maximum, so isBreakPoint falls back to the parent's rule.
        this.maxLength = -1;
    }

    @Override
    public void setLayoutContext(LayoutContext context) {
        super.setLayoutContext(context);
        if (context != null) {
            this.maxLength = context.getMaxLength();
        }
    }

    @Override
    public void close() throws BaseException {
        if (getLineCount() == 1 && getLength() > 0) {
            writeChar('\n');
        }
        super.close();
    }

    @Override
    protected boolean isBreakPoint(char ch) {
        // The check is for equality, so the break happens at exactly maxLength characters,
        // whatever the character is.
        if (this.maxLength > 0) {
            return getLength() == this.maxLength;
        }
        return super.isBreakPoint(ch);
    }

    @Override
    protected boolean canBreakAfter(char ch) {
        return false;
    }

    @Override
    protected void addChar(Token word, char ch) {
        super.addChar(word, ch);
        if (getLength() == this.limit) {
            flushBuffer(word, false);
        }
    }

    @Override
    protected void flushBuffer(Token word, boolean lastLine) {
        // maxLength is cleared before the parent flushes, so it applies only until the next flush.
        this.maxLength = -1;
        super.flushBuffer(word, lastLine);
    }

    @Override
    protected void writeChar(char ch) {
        super.writeChar(ch);
        if (this.target != null && getCurrentWord() == null
                && getLength() == 2) {
            this.target.setResult(getContent());
            this.flushTo(this.target);
        }
    }
}
