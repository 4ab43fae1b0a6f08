package ValleLin;

/** A DER element read by decodeAt; subclasses read their fields in parseElements. A tag set before is required (-1: any). */
class Asn1Element {
    public int tag = -1;
    public byte[] content = ByteArrays.EMPTY;

    public int decodeAt(byte[] bytes, int pos) {
        ProtocolInput in = new ProtocolInput(bytes, pos);
        int expected = this.tag;
        this.tag = in.peekTag();
        this.content = in.readElement(expected);
        parseElements(this.content, 0);
        return in.position();
    }

    public void read(ProtocolInput in) {
        decodeAt(in.readEncoded(), 0);
    }

    protected int parseElements(byte[] contents, int pos) {
        return contents.length;
    }

    protected boolean hasMore(byte[] contents, int pos) {
        return pos < contents.length;
    }

    protected int peekTag(byte[] contents, int pos) {
        return contents[pos] & 0xff;
    }

    protected int finish(byte[] contents, int pos) {
        if (pos != contents.length) {
            throw new BaseException(446, "Unexpected data after the ASN.1 elements.");
        }
        return pos;
    }

    public byte[] encode() {
        ProtocolOutput out = new ProtocolOutput();
        out.writeTagged(this.content, this.tag);
        return out.toByteArray();
    }
}
