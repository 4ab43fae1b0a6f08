/*
 * Pairs an algorithm identifier with an octet-string payload, encoded as one sequence with the
 * algorithm first.
 */
package ValleLin;

class SerializedState {
  public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
  public byte[] data = ByteArrays.EMPTY;
  
  /**
   * The order enter, decode, read, leave mirrors writeTo, so state written there reads back here.
   */
  public void readFrom(ProtocolInput in) {
    in.enterSequence();
    algorithm.decode(in);
    data = in.readOctetString();
    in.leave();
  }
  
  public void writeTo(ProtocolOutput out) {
    out.writeSequenceStart();
    algorithm.encode(out);
    out.writeOctetString(data);
    out.writeSequenceEnd();
  }
  
  /**
   * Two states are equal when their algorithm OIDs match and their data bytes match.
   */
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof SerializedState)) {
      return false;
    }
    
    SerializedState other = (SerializedState) object;
    return (other.algorithm.oid.equals(this.algorithm.oid) && ByteUtil.areEqual(other.data, data));
  }
}
