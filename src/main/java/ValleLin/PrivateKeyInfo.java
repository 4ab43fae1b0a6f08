package ValleLin;

/** PKCS#8 PrivateKeyInfo (OneAsymmetricKey); attributes are skipped, the [1] publicKey kept encoded. */
class PrivateKeyInfo {
    public VersionElement version = new VersionElement();
    public Algorithm privateKeyAlgorithm = new Algorithm();
    public OctetString privateKey = new OctetString();
    public byte[] publicKey;

    static class Algorithm {
        public AlgorithmIdentifier algorithmId = new AlgorithmIdentifier();
    }

    public void decode(byte[] bytes) {
        ProtocolInput in = new ProtocolInput(bytes);
        in.enterSequence();
        this.version.value = in.readInteger();
        this.privateKeyAlgorithm.algorithmId.decode(in);
        this.privateKey.read(in);
        while (in.hasMore()) {
            int tag = in.peekTag();
            byte[] element = in.readEncoded();
            if (tag == 0x81 || tag == 0xA1) {
                this.publicKey = element;
            }
        }
        in.leave();
    }

    public byte[] encode() {
        ProtocolOutput out = new ProtocolOutput();
        out.writeSequenceStart();
        out.writeInteger(this.version.value);
        this.privateKeyAlgorithm.algorithmId.encode(out);
        out.writeOctetString(this.privateKey.content);
        if (this.publicKey != null) {
            out.write(this.publicKey);
        }
        out.writeSequenceEnd();
        return out.toByteArray();
    }
}
