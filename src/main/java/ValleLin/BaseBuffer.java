package ValleLin;

/** An element whose tag a subclass sets in limit (WideBuffer: [0]). */
class BaseBuffer extends Asn1Element {
    protected int limit = -1;

    @Override
    public int decodeAt(byte[] bytes, int pos) {
        this.tag = this.limit;
        return super.decodeAt(bytes, pos);
    }
}
