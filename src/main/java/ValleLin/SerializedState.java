package ValleLin;

class SerializedState {
  public AlgorithmIdentifier state = new AlgorithmIdentifier();
  public byte[] data = ByteArrays.EMPTY;
  
  public void readFrom(ProtocolInput in) {
    in.enterSequence();
    state.decode(in);
    data = in.readOctetString();
    in.leave();
  }
  
  public void writeTo(ProtocolOutput out) {
    out.writeSequenceStart();
    state.encode(out);
    out.writeOctetString(data);
    out.writeSequenceEnd();
  }
  
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof SerializedState)) {
      return false;
    }
    
    SerializedState state = (SerializedState) object;
    return (state.state.oid.equals(this.state.oid) && ByteUtil.areEqual(state.data, data));
  }
}
