package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/** Reads DER: constructed elements are entered and left, primitive ones read as text. */
public class ProtocolInput {
    private final byte[] data;
    private final Deque<Integer> ends = new ArrayDeque<Integer>();
    private int pos;

    public ProtocolInput(byte[] data) {
        this.data = data;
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
