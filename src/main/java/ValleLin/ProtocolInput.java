package ValleLin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * A cursor over DER-encoded ASN.1 (X.690): the tag ahead, and whole elements read off in turn. enter(tag) opens
 * an element (enterSequence a SEQUENCE) and leave() closes it.
 */
public class ProtocolInput {
    private final byte[] data;
    private int position;
    private int end;
    private final Deque<Integer> ends = new ArrayDeque<Integer>();

    public ProtocolInput(byte[] data) {
        this(data, 0);
    }

    public ProtocolInput(byte[] data, int offset) {
        this.data = data;
        this.position = offset;
        this.end = data.length;
    }

    public int position() {
        return position;
    }

    /** The tag of the next element (e.g. 0x30 for a SEQUENCE, 0xA1 for [1] constructed), or -1 at the end. */
    public int peekTag() {
        return position < end ? data[position] & 0xff : -1;
    }

    public boolean hasMore() {
        return position < end;
    }

    /** Reads the next element, which must have the tag (-1: any); returns its content. */
    public byte[] readElement(int tag) {
        int length = header(tag);
        position += length;
        return Arrays.copyOfRange(data, position - length, position);
    }

    /** The next element whole, tag and length included. */
    public byte[] readEncoded() {
        int start = position;
        int length = header(-1);
        position += length;
        return Arrays.copyOfRange(data, start, position);
    }

    public void enter(int tag) {
        int length = header(tag);
        ends.push(end);
        end = position + length;
    }

    public void leave() {
        position = end;
        end = ends.pop();
    }

    public void enterSequence() {
        enter(0x30);
    }

    public byte[] readOctetString() {
        return readElement(4);
    }

    /** An INTEGER or ENUMERATED. */
    public int readInteger() {
        return readBigInteger().intValue();
    }

    public BigInteger readBigInteger() {
        return new BigInteger(readElement(peekTag() == 10 ? 10 : 2));
    }

    /** A string or time of any type. */
    public String readString() {
        return new String(readElement(-1), StandardCharsets.UTF_8);
    }

    public String readTime() {
        return readString();
    }

    public String readObjectIdentifier() {
        int start = position;
        readElement(6);
        return ASN1ObjectIdentifier.getInstance(Arrays.copyOfRange(data, start, position)).getId();
    }

    private int header(int tag) {
        if (peekTag() < 0 || (tag >= 0 && peekTag() != tag)) {
            throw new BaseException(446, "Expected the ASN.1 tag " + tag + ", found " + peekTag() + ".");
        }
        int at = position + 1;
        int length = at < end ? data[at++] & 0xff : -1;
        if (length > 0x80 && length <= 0x84 && at + length - 0x80 <= end) {
            int n = length - 0x80;
            length = new BigInteger(1, Arrays.copyOfRange(data, at, at + n)).intValue();
            at += n;
        } else if (length >= 0x80) {
            throw new BaseException(446, "Unsupported ASN.1 length.");
        }
        if (length < 0 || at + length > end) {
            throw new BaseException(446, "ASN.1 element longer than its data.");
        }
        position = at;
        return length;
    }
}
