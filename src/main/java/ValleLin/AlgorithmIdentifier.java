package ValleLin;

/** AlgorithmIdentifier: parameters are a Pbes2Parameters, Pbkdf2Params or PbeParameters, else kept encoded (null: absent). */
class AlgorithmIdentifier {
    public String oid = "";
    public Object parameters;

    public void decode(ProtocolInput in) {
        decode(in, 0x30);
    }

    public void decode(ProtocolInput in, int tag) {
        in.enter(tag);
        this.oid = in.readObjectIdentifier();
        this.parameters = null;
        if (in.hasMore()) {
            if (this.oid.equals("1.2.840.113549.1.5.13")) {
                Pbes2Parameters pbes2 = new Pbes2Parameters();
                pbes2.parse(in);
                this.parameters = pbes2;
            } else if (this.oid.equals("1.2.840.113549.1.5.12")) {
                Pbkdf2Params pbkdf2 = new Pbkdf2Params();
                pbkdf2.parse(in);
                this.parameters = pbkdf2;
            } else if (this.oid.startsWith("1.2.840.113549.1.12.1.")) {
                PbeParameters pbe = new PbeParameters();
                pbe.parse(in);
                this.parameters = pbe;
            } else {
                this.parameters = in.readEncoded();
            }
        }
        in.leave();
    }

    public void encode(ProtocolOutput out) {
        out.writeSequenceStart();
        out.writeObjectIdentifier(this.oid);
        if (this.parameters instanceof byte[]) {
            out.write((byte[]) this.parameters);
        } else if (this.parameters instanceof Pbes2Parameters) {
            ((Pbes2Parameters) this.parameters).encode(out);
        } else if (this.parameters instanceof Pbkdf2Params) {
            ((Pbkdf2Params) this.parameters).encode(out);
        } else if (this.parameters instanceof PbeParameters) {
            ((PbeParameters) this.parameters).encode(out);
        }
        out.writeSequenceEnd();
    }
}
