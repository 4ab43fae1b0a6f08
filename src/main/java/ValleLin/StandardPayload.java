package ValleLin;

/** The plain alternative of a PacketPayload: a SEQUENCE, kept as its content. */
class StandardPayload {
    public byte[] content = ByteArrays.EMPTY;

    public void read(ProtocolInput input) {
        this.content = input.readElement(0x30);
    }
}
