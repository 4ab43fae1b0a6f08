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
}
