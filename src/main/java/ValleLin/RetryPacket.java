package ValleLin;

class RetryPacket extends AbstractPacket {
  private byte[] payload;
  private byte[] token;
  private byte[] trailer;

  public RetryPacket(long v) {
    payload = ByteArrays.EMPTY;
    token = ByteArrays.EMPTY;
    trailer = ByteArrays.EMPTY;
    // the first byte depends on the version
    firstByte = (v == 1798521807L ? 192 : 240);
    setVersion(v);
  }

  public byte[] getPayload() {
    return payload;
  }

  public byte[] getToken() {
    return token;
  }

  public byte[] getTrailer() {
    return trailer;
  }

  @Override
  public void write(PacketBuffer b, PacketContext c) {
    writeHeader(b);
    b.writeBytes(token);
    b.writeBytes(trailer);

    this.length = b.position();
  }

  @Override
  public void read(PacketBuffer b, PacketContext c) {
    int s = b.position();
    readHeader(b);
    // everything but the last 16 bytes is the token
    int l = b.remaining() - 16;
    token = b.readBytes(l);
    payload = b.copyRange(s, b.position() - s);
    trailer = b.readRemaining();
    this.length = (b.position() - s);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[RETRY      ] ");
    appendHeader(sb);
    sb.append(", Token(" + HexFormatter.toHex(token) + ")");

    return sb.toString();
  }
}
