package ValleLin;

class SerializedState {
  public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
  public byte[] data = ByteArrays.EMPTY_BYTES;
  
  public void readFrom(ProtocolInput in) {
    in.beginStruct();
    algorithm.decode(in);
    data = in.readBytes();
    in.endStruct();
  }
  
  public void writeTo(ProtocolOutput out) {
    out.beginStruct();
    algorithm.encode(out);
    out.writeBytes(data);
    out.endStruct();
  }
  
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof SerializedState)) {
      return false;
    }
    
    SerializedState other = (SerializedState) object;
    return (other.algorithm.oid.equals(this.algorithm.oid) && ByteUtil.areEqual(other.data, data));
  }
}
