package ValleLin;

class SerializedState {
  public ObjectState state = new ObjectState();
  public byte[] data = ByteArrays.EMPTY_BYTES;
  
  public void readFrom(ProtocolInput in) {
    in.beginStruct();
    state.readFrom(in);
    data = in.readBytes();
    in.endStruct();
  }
  
  public void writeTo(ProtocolOutput out) {
    out.beginStruct();
    state.writeTo(out);
    out.writeBytes(data);
    out.endStruct();
  }
  
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof SerializedState)) {
      return false;
    }
    
    SerializedState state = (SerializedState) object;
    return (state.state.value.equals(this.state.value) && ByteUtil.areEqual(state.data, data));
  }
}
