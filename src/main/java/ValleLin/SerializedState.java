package ValleLin;

class SerializedState {
  public AlgorithmIdentifier state = new AlgorithmIdentifier();
  public byte[] data = ByteArrays.EMPTY_BYTES;
  
  public void readFrom(ProtocolInput in) {
    in.beginStruct();
    state.decode(in);
    data = in.readBytes();
    in.endStruct();
  }
  
  public void writeTo(ProtocolOutput out) {
    out.beginStruct();
    state.encode(out);
    out.writeBytes(data);
    out.endStruct();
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
