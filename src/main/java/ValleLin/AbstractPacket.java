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

    public abstract void write(PacketBuffer buffer, PacketContext context);

    public abstract void read(PacketBuffer buffer, PacketContext context);

    protected void writeHeader(PacketBuffer buffer) {
        buffer.writeUnsignedByte(this.firstByte);
        buffer.writeInt(this.version);
        buffer.writeUnsignedByte(this.destinationId.length);
        buffer.writeBytes(this.destinationId);
        buffer.writeUnsignedByte(this.sourceId.length);
        buffer.writeBytes(this.sourceId);
    }

    protected void readHeader(PacketBuffer buffer) {
        this.firstByte = buffer.readByte() & 0xff;
        this.version = buffer.readInt() & 0xffffffffL;
        this.destinationId = buffer.readBytes(buffer.readByte() & 0xff);
        this.sourceId = buffer.readBytes(buffer.readByte() & 0xff);
    }

    protected void appendHeader(StringBuilder sb) {
        sb.append("Version(").append(Long.toHexString(this.version)).append("), DCID(")
            .append(HexFormatter.toHex(this.destinationId)).append("), SCID(").append(HexFormatter.toHex(this.sourceId)).append(")");
    }
}
