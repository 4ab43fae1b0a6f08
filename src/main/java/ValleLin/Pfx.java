package ValleLin;

/** PFX ::= SEQUENCE { version INTEGER, authSafe ContentInfo, macData MacData OPTIONAL } (the MAC is not checked). */
class Pfx {
    public int version;
    public SafeContentInfo authSafe = new SafeContentInfo();

    public void decode(byte[] bytes) {
        ProtocolInput in = new ProtocolInput(bytes);
        in.enterSequence();
        this.version = in.readInteger();
        this.authSafe.read(in);
        in.leave();
    }
}
