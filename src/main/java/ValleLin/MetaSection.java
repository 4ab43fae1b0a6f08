package ValleLin;

/** PasswordRecipientInfo of CMS ([3]). */
class MetaSection {
    public int version;
    public AlgorithmIdentifier keyDerivationAlgorithm;
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    public byte[] encryptedKey = ByteArrays.EMPTY;

    public void decode(ProtocolInput in, int tag) {
        in.enter(tag);
        this.version = in.readInteger();
        if (in.peekTag() == 0xA0) {
            this.keyDerivationAlgorithm = new AlgorithmIdentifier();
            this.keyDerivationAlgorithm.decode(in, 0xA0);
        }
        this.algorithm.decode(in);
        this.encryptedKey = in.readOctetString();
        in.leave();
    }
}
