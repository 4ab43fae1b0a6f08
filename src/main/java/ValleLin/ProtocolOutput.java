package ValleLin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Deque;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** The DER writer: begin(tag) opens an element, end() closes it; writeSequenceStart and writeSequenceEnd do so for a SEQUENCE. */
class ProtocolOutput {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Deque<ByteArrayOutputStream> open = new ArrayDeque<ByteArrayOutputStream>();
    private final Deque<Integer> tags = new ArrayDeque<Integer>();

    public void begin(int tag) {
        open.push(out);
        tags.push(tag);
        out = new ByteArrayOutputStream();
    }

    public void end() {
        byte[] content = out.toByteArray();
        out = open.pop();
        writeTagged(content, tags.pop());
    }

    public void writeSequenceStart() {
        begin(0x30);
    }

    public void writeSequenceEnd() {
        end();
    }

    /** Puts everything written so far into one element with the tag. */
    public void wrap(int tag) {
        byte[] content = out.toByteArray();
        out.reset();
        writeTagged(content, tag);
    }

    /** An element already encoded. */
    public void write(byte[] encoded) {
        out.writeBytes(encoded);
    }

    public void writeTagged(byte[] content, int tag) {
        out.write(tag);
        if (content.length < 0x80) {
            out.write(content.length);
        } else {
            byte[] length = BigInteger.valueOf(content.length).toByteArray();
            int skip = length[0] == 0 ? 1 : 0;
            out.write(0x80 + length.length - skip);
            out.write(length, skip, length.length - skip);
        }
        out.writeBytes(content);
    }

    public void writeInteger(int value) {
        writeTagged(BigInteger.valueOf(value).toByteArray(), 2);
    }

    public void writeOctetString(byte[] value) {
        writeTagged(value, 4);
    }

    public void writeObjectIdentifier(String oid) {
        try {
            write(new ASN1ObjectIdentifier(oid).getEncoded());
        } catch (IOException e) {
            throw new BaseException(e);
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
