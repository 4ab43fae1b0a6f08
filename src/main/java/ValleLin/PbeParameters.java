package ValleLin;

/** pkcs-12PbeParams ::= SEQUENCE { salt OCTET STRING, iterations INTEGER }. */
class PbeParameters {
    public byte[] salt = ByteArrays.EMPTY;
    public int iterations;

    public void parse(ProtocolInput in) {
        in.enterSequence();
        this.salt = in.readOctetString();
        this.iterations = in.readInteger();
        in.leave();
    }

    public void encode(ProtocolOutput out) {
        out.writeSequenceStart();
        out.writeOctetString(this.salt);
        out.writeInteger(this.iterations);
        out.writeSequenceEnd();
    }
}
