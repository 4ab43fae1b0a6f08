package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads DER from bytes: a constructed element (SEQUENCE, SET, a context tag) is entered and left, the
 * primitive elements within it are read as text. Malformed input is an IllegalArgumentException.
 */
public class ProtocolInput {
    private final byte[] data;
    private final Deque<Integer> ends = new ArrayDeque<Integer>();
    private int pos;

    public ProtocolInput(byte[] data) {
        this.data = data;
    }

    /** Enters the next element, which must be constructed. */
    public void enterSequence() {
        if ((tag() & 0x20) == 0) {
            throw malformed("a constructed element");
        }
        int length = length();
        this.ends.push(this.pos + length);
    }

    /** Whether the element entered last (or the input) has more elements. */
    public boolean hasMore() {
        return this.pos < limit();
    }

    /** Leaves the element entered last, past what was not read of it. */
    public void end() {
        if (this.ends.isEmpty()) {
            throw malformed("an element to leave");
        }
        this.pos = this.ends.pop();
    }

    /** The content of the next element, which must be primitive, as UTF-8 text. */
    public String readString() {
        if ((tag() & 0x20) != 0) {
            throw malformed("a primitive element");
        }
        int length = length();
        String s = new String(this.data, this.pos, length, StandardCharsets.UTF_8);
        this.pos += length;
        return s;
    }

    private int limit() {
        return this.ends.isEmpty() ? this.data.length : this.ends.peek();
    }

    private int tag() {
        if (this.pos >= limit()) {
            throw malformed("an element");
        }
        return this.data[this.pos++] & 0xff;
    }

    private int length() {
        int first = this.pos < limit() ? this.data[this.pos++] & 0xff : -1;
        int length = first;
        if (first > 0x80 && first <= 0x84) {
            length = 0;
            for (int i = 0; i < (first & 0x7f) && this.pos < limit(); i++) {
                length = (length << 8) | (this.data[this.pos++] & 0xff);
            }
        }
        if (first < 0 || first == 0x80 || first > 0x84 || length < 0 || length > limit() - this.pos) {
            throw malformed("a length within the input");
        }
        return length;
    }

    private IllegalArgumentException malformed(String expected) {
        return new IllegalArgumentException("Malformed DER at byte " + this.pos + ": expected " + expected + ".");
    }
}
