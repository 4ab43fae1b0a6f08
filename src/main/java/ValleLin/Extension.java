package ValleLin;

/** Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }. */
class Extension extends Asn1Element {
    public String extnId = "";
    public boolean critical;
    public byte[] value = ByteArrays.EMPTY;

    public Extension() {
        this.tag = 0x30;
    }

    @Override
    protected int parseElements(byte[] contents, int pos) {
        ProtocolInput in = new ProtocolInput(contents, pos);
        this.extnId = in.readObjectIdentifier();
        this.critical = in.peekTag() == 1 && in.readElement(1)[0] != 0;
        this.value = in.readOctetString();
        return finish(contents, in.position());
    }

    public void encode(DerOutput out) {
        DerOutput extension = new DerOutput();
        extension.writeObjectIdentifier(this.extnId);
        if (this.critical) {
            extension.writeTagged(new byte[] {(byte) 0xff}, 1);
        }
        extension.writeOctetString(this.value);
        extension.wrap(0x30);
        out.write(extension.toByteArray());
    }
}
