package ValleLin;

/** A ContentInfo of PKCS#12: id-data (data, and content.value) or id-encryptedData (encryptedData). */
class SafeContentInfo {
    public String contentType = "";
    public ContextElement content = new ContextElement();
    public byte[] data;
    public EncryptedContent encryptedData;

    public void read(ProtocolInput in) {
        in.enterSequence();
        this.contentType = in.readObjectIdentifier();
        this.content.read(in);
        ProtocolInput inner = new ProtocolInput(this.content.content);
        if (this.contentType.equals("1.2.840.113549.1.7.1")) {
            DataContent value = new DataContent();
            value.read(inner);
            this.content.value = value;
            this.data = value.content;
        } else if (this.contentType.equals("1.2.840.113549.1.7.6")) {
            this.encryptedData = new EncryptedContent();
            this.encryptedData.read(inner);
        }
        in.leave();
    }
}
