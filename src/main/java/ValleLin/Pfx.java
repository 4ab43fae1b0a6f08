package ValleLin;

/**
 * PFX ::= SEQUENCE { version INTEGER, authSafe ContentInfo, macData MacData OPTIONAL }, MacData ::= SEQUENCE { mac DigestInfo,
 * macSalt OCTET STRING, iterations INTEGER DEFAULT 1 } (mac null: no macData); Pkcs12Store checks the MAC.
 */
class Pfx {
    public int version;
    public SafeContentInfo authSafe = new SafeContentInfo();
    public AlgorithmIdentifier macAlgorithm = new AlgorithmIdentifier();
    public byte[] mac;
    public byte[] macSalt;
    public int macIterations = 1;

    public void decode(byte[] bytes) {
        ProtocolInput in = new ProtocolInput(bytes);
        in.enterSequence();
        this.version = in.readInteger();
        this.authSafe.read(in);
        if (in.hasMore()) {
            in.enterSequence();
            in.enterSequence();
            this.macAlgorithm.decode(in);
            this.mac = in.readOctetString();
            in.leave();
            this.macSalt = in.readOctetString();
            if (in.hasMore()) {
                this.macIterations = in.readInteger();
            }
            in.leave();
        }
        in.leave();
    }
}
