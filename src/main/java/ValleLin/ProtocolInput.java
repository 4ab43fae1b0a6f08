package ValleLin;

import java.util.Arrays;

/** A cursor over DER-encoded ASN.1 (X.690): the tag ahead, and whole elements read off in turn. */
public class ProtocolInput {
    private final byte[] data;
    private int position;

    public ProtocolInput(byte[] data) {
        this.data = data;
    }

    /** The tag of the next element (a byte, e.g. 0x30 for a SEQUENCE, 0xA1 for [1] constructed), or -1 at the end. */
    public int getType() {
        return this.position < this.data.length ? this.data[this.position] & 0xff : -1;
    }

    /** Reads the next element, which must have the tag; returns its content. */
    public byte[] readElement(int tag) {
        if (getType() != tag) {
            throw new BaseException(446, "Expected the ASN.1 tag " + tag + ", found " + getType() + ".");
        }
        int at = this.position + 1;
        int length = this.data[at++] & 0xff;
        if (length > 0x80 && length <= 0x84) {
            int n = length - 0x80;
            length = ByteUtil.toInt(this.data, at, n);
            at += n;
        } else if (length >= 0x80) {
            throw new BaseException(446, "Unsupported ASN.1 length.");
        }
        if (length < 0 || at + length > this.data.length) {
            throw new BaseException(446, "ASN.1 element longer than its data.");
        }
        this.position = at + length;
        return Arrays.copyOfRange(this.data, at, at + length);
    }
}
