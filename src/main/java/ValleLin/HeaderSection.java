package ValleLin;

/** KeyTransRecipientInfo of CMS; the rid is kept encoded. */
class HeaderSection {
    public int version;
    public byte[] rid = ByteArrays.EMPTY;
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    public byte[] encryptedKey = ByteArrays.EMPTY;

    public void decode(ProtocolInput in) {
        in.enterSequence();
        this.version = in.readInteger();
        this.rid = in.readEncoded();
        this.algorithm.decode(in);
        this.encryptedKey = in.readOctetString();
        in.leave();
    }
}
