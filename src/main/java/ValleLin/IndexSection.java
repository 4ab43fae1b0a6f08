package ValleLin;

/** KEKRecipientInfo of CMS ([2]). */
class IndexSection {
    public int version;
    public ReadRecord kekId = new ReadRecord();
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    public byte[] encryptedKey = ByteArrays.EMPTY;

    public void decode(ProtocolInput in, int tag) {
        in.enter(tag);
        this.version = in.readInteger();
        this.kekId.readFrom(in, 0x30);
        this.algorithm.decode(in);
        this.encryptedKey = in.readOctetString();
        in.leave();
    }
}
