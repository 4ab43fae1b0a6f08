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
  public void write(PacketBuffer2 b, PacketContext c) {
    writeHeader(b);
    b.writeBytes(token);
    b.writeBytes(trailer);

    this.length = b.getPosition();
  }

  @Override
  public void read(PacketBuffer2 b, PacketContext c) {
    int s = b.getPosition();
    readHeader(b);
    // everything but the last 16 bytes is the token
    int l = b.remaining() - 16;
    token = b.readBytes(l);
    payload = b.getBytes(s, b.getPosition() - s);
    trailer = b.readRemaining();
    this.length = (b.getPosition() - s);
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
