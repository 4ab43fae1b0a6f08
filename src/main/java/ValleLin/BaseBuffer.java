package ValleLin;

/** An element whose tag a subclass sets in fixedTag (WideBuffer: [0]). */
class BaseBuffer extends Asn1Element {
    protected int fixedTag = -1;

    @Override
    public int decodeAt(byte[] bytes, int pos) {
        this.tag = this.fixedTag;
        return super.decodeAt(bytes, pos);
    }
}
