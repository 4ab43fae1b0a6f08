package ValleLin;

/** EncryptedData ::= SEQUENCE { version INTEGER, encryptedContentInfo EncryptedContentInfo }. */
class EncryptedContent {
    public int version;
    public ContentInfo encryptedContentInfo = new ContentInfo();

    static class ContentInfo {
        public String contentType = "";
        public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
        public OctetString encryptedContent = new OctetString();
    }

    public void read(ProtocolInput in) {
        in.enterSequence();
        this.version = in.readInteger();
        in.enterSequence();
        this.encryptedContentInfo.contentType = in.readObjectIdentifier();
        this.encryptedContentInfo.algorithm.decode(in);
        this.encryptedContentInfo.encryptedContent.tag = 0x80;
        this.encryptedContentInfo.encryptedContent.read(in);
        in.leave();
        in.leave();
    }
}
