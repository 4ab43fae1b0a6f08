/*
 * Retry packet holding a token and a 16-byte trailer after a common header. read splits the bytes
 * after the header into token and trailer, and write emits header, token and trailer.
 */
package ValleLin;

class RetryPacket extends AbstractPacket {
  private byte[] payload;
  private byte[] token;
  private byte[] trailer;

  public RetryPacket(long version) {
    payload = ByteArrays.EMPTY;
    token = ByteArrays.EMPTY;
    trailer = ByteArrays.EMPTY;
    // the first byte depends on the version
    firstByte = (version == 1798521807L ? 192 : 240);
    setVersion(version);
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
  public void write(PacketBuffer buffer, PacketContext context) {
    writeHeader(buffer);
    // payload is not written; only read sets it.
    buffer.writeBytes(token);
    buffer.writeBytes(trailer);

    this.length = buffer.getPosition();
  }

  @Override
  public void read(PacketBuffer buffer, PacketContext context) {
    int start = buffer.getPosition();
    readHeader(buffer);
    // everything but the last 16 bytes is the token
    int tokenLength = buffer.remaining() - 16;
    token = buffer.readBytes(tokenLength);
    // payload spans the raw header plus token, from where reading began up to the trailer.
    payload = buffer.getBytes(start, buffer.getPosition() - start);
    // The trailer takes all that remains, which is the final 16 bytes.
    trailer = buffer.readRemaining();
    this.length = (buffer.getPosition() - start);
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
