package ValleLin;

/** OtherKeyAttribute ::= SEQUENCE { keyAttrId OBJECT IDENTIFIER, keyAttr ANY OPTIONAL (kept encoded) } (CMS). */
class ErrorDetail {
    public String id = "";
    public byte[] value;

    public void readFrom(ProtocolInput in) {
        in.enterSequence();
        this.id = in.readObjectIdentifier();
        if (in.hasMore()) {
            this.value = in.readEncoded();
        }
        in.leave();
    }
}
