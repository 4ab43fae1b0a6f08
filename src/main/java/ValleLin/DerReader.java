package ValleLin;

/** The DER cursor under the name the OCSP classes use. */
class DerReader extends ProtocolInput {
    public DerReader(byte[] data) {
        super(data);
    }
}
