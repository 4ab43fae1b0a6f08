package ValleLin;

/** An OCTET STRING (or one under an implicit tag). */
class OctetString extends Asn1Element {
    public OctetString() {
        this.tag = 4;
    }

    public byte[] toBytes() {
        return this.content;
    }
}
