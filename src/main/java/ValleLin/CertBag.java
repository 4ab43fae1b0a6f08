package ValleLin;

/** CertBag ::= SEQUENCE { certId OBJECT IDENTIFIER, certValue [0] EXPLICIT OCTET STRING }. */
class CertBag extends Asn1Element {
    public ObjectIdentifier certId = new ObjectIdentifier();
    public ContextElement certValue = new ContextElement();

    @Override
    protected int parseElements(byte[] contents, int pos) {
        ProtocolInput in = new ProtocolInput(contents, pos);
        this.certId.oid = in.readObjectIdentifier();
        this.certValue.read(in);
        this.certValue.value = new OctetString();
        this.certValue.value.decodeAt(this.certValue.content, 0);
        return in.position();
    }
}
