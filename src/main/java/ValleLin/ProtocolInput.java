package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * A cursor over DER-encoded ASN.1 (X.690): the tag ahead, whole elements read off in turn,
 * constructed elements entered and left, primitive ones read as text.
 */
public class ProtocolInput {
    private final byte[] data;
    private final Deque<Integer> ends = new ArrayDeque<Integer>();
    private int pos;

    public ProtocolInput(byte[] data) {
        this.data = data;
    }

    /** The tag of the next element (a byte, e.g. 0x30 for a SEQUENCE, 0xA1 for [1] constructed), or -1 at the end. */
    public int getType() {
        return this.pos < limit() ? this.data[this.pos] & 0xff : -1;
    }

    /** Reads the next element, which must have the tag; returns its content. */
    public byte[] readElement(int tag) {
        if (getType() != tag) {
            throw new BaseException(446, "Expected the ASN.1 tag " + tag + ", found " + getType() + ".");
        }
        int length = content((tag & 0x20) != 0);
        this.pos += length;
        return Arrays.copyOfRange(this.data, this.pos - length, this.pos);
    }

    public void enterSequence() {
        this.ends.push(content(true) + this.pos);
    }

    public boolean hasMore() {
        return this.pos < limit();
    }

    /** Leaves the element entered last, past what was not read of it. */
    public void end() {
        this.pos = this.ends.pop();
    }

    public String readString() {
        int length = content(false);
        this.pos += length;
        return new String(this.data, this.pos - length, length, StandardCharsets.UTF_8);
    }

    private int limit() {
        return this.ends.isEmpty() ? this.data.length : this.ends.peek();
    }

    /** Reads the next element's tag and length: the length of its content, which starts at pos. */
    private int content(boolean constructed) {
        int length = -1;
        if (this.pos + 1 < limit() && ((this.data[this.pos] & 0x20) != 0) == constructed) {
            int first = this.data[this.pos + 1] & 0xff;
            this.pos += 2;
            length = first < 0x80 ? first : 0;
            for (int i = 0; first > 0x80 && first <= 0x84 && i < (first & 0x7f) && this.pos < limit(); i++) {
                length = (length << 8) | (this.data[this.pos++] & 0xff);
            }
            length = first == 0x80 || first > 0x84 ? -1 : length;
        }
        if (length < 0 || length > limit() - this.pos) {
            throw new IllegalArgumentException("Malformed DER at byte " + this.pos + ".");
        }
        return length;
    }
}
