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
}
