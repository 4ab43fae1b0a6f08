package ValleLin;

import java.math.BigInteger;

/** CertID ::= SEQUENCE { hashAlgorithm AlgorithmIdentifier, issuerNameHash, issuerKeyHash OCTET STRING, serialNumber INTEGER }. */
class CertId {
    public AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();
    public byte[] issuerNameHash = ByteArrays.EMPTY;
    public byte[] issuerKeyHash = ByteArrays.EMPTY;
    public BigInteger serialNumber = BigInteger.ZERO;

    public void parse(ProtocolInput in) {
        in.enterSequence();
        this.hashAlgorithm.decode(in);
        this.issuerNameHash = in.readOctetString();
        this.issuerKeyHash = in.readOctetString();
        this.serialNumber = in.readBigInteger();
        in.leave();
    }
}
