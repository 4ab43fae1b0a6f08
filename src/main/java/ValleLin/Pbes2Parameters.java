package ValleLin;

/** PBES2-params ::= SEQUENCE { keyDerivationFunc (PBKDF2 with its Pbkdf2Params), encryptionScheme AlgorithmIdentifier }. */
class Pbes2Parameters {
    public Pbkdf2Params kdf = new Pbkdf2Params();
    public AlgorithmIdentifier encryptionScheme = new AlgorithmIdentifier();

    public void parse(ProtocolInput in) {
        in.enterSequence();
        AlgorithmIdentifier keyDerivation = new AlgorithmIdentifier();
        keyDerivation.decode(in);
        this.kdf = (Pbkdf2Params) keyDerivation.parameters;
        this.encryptionScheme.decode(in);
        in.leave();
    }

    public void encode(ProtocolOutput out) {
        out.writeSequenceStart();
        AlgorithmIdentifier keyDerivation = new AlgorithmIdentifier();
        keyDerivation.oid = "1.2.840.113549.1.5.12";
        keyDerivation.parameters = this.kdf;
        keyDerivation.encode(out);
        this.encryptionScheme.encode(out);
        out.writeSequenceEnd();
    }
}
