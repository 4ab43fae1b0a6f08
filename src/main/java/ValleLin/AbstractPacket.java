package ValleLin;

/**
 * A QUIC long-header packet (RFC 9000 17.2): the first byte, the 32-bit version and the destination
 * and source connection ids, each after its one-byte length. Subclasses write and read what follows.
 */
abstract class AbstractPacket {
    protected int firstByte;
    protected int length;
    private long version;
    private byte[] destinationId = ByteArrays.EMPTY;
    private byte[] sourceId = ByteArrays.EMPTY;

    void setVersion(long version) {
        this.version = version;
    }

    public abstract void write(PacketBuffer2 b, PacketContext c);

    public abstract void read(PacketBuffer2 b, PacketContext c);

    protected void writeHeader(PacketBuffer2 b) {
        b.writeUnsignedByte(this.firstByte);
        b.writeInt(this.version);
        b.writeUnsignedByte(this.destinationId.length);
        b.writeBytes(this.destinationId);
        b.writeUnsignedByte(this.sourceId.length);
        b.writeBytes(this.sourceId);
    }

    protected void readHeader(PacketBuffer2 b) {
        this.firstByte = b.readByte() & 0xff;
        this.version = b.readInt() & 0xffffffffL;
        this.destinationId = b.readBytes(b.readByte() & 0xff);
        this.sourceId = b.readBytes(b.readByte() & 0xff);
    }

    protected void appendHeader(StringBuilder sb) {
        sb.append("Version(").append(Long.toHexString(this.version)).append("), DCID(")
            .append(HexFormatter.toHex(this.destinationId)).append("), SCID(").append(HexFormatter.toHex(this.sourceId)).append(")");
    }
}
