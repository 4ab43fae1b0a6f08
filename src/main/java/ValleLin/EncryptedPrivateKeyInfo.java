package ValleLin;

/** EncryptedPrivateKeyInfo ::= SEQUENCE { encryptionAlgorithm AlgorithmIdentifier, encryptedData OCTET STRING } (PKCS#8). */
class EncryptedPrivateKeyInfo {
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    public byte[] encryptedData = ByteArrays.EMPTY;

    public void read(ProtocolInput in) {
        in.enterSequence();
        this.algorithm.decode(in);
        this.encryptedData = in.readOctetString();
        in.leave();
    }
}
