package ValleLin;

/** The tagged alternative of a PacketPayload ([1], implicitly tagged), kept as its content. */
class ExtendedPayload {
    public byte[] content = ByteArrays.EMPTY;

    public void read(ProtocolInput input, int tag) {
        this.content = input.readElement(tag);
    }
}
