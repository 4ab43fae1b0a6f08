package ValleLin;

class ReadRecord {
  public byte[] payload = ByteArrays.EMPTY;

  public String label = null;

  public ErrorDetail detail = null;

  public void readFrom(ProtocolInput input, int tag) {
    input.enter(tag);

    this.payload = input.readOctetString();

    if (input.hasMore()) {
      this.label = input.readString();

      if (input.hasMore()) {
        this.detail = new ErrorDetail();
        this.detail.readFrom(input);
      }
    }
    input.leave();
  }
}
