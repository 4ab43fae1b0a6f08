package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** Attribute ::= SEQUENCE { attrType OBJECT IDENTIFIER (name), attrValues SET OF ANY (chunks, each encoded) }. */
class DataEntry {
    public String name = "";
    public List<byte[]> chunks = new ArrayList<byte[]>();

    public void read(ProtocolInput in) {
        in.enterSequence();
        this.name = in.readObjectIdentifier();
        in.enter(0x31);
        while (in.hasMore()) {
            this.chunks.add(in.readEncoded());
        }
        in.leave();
        in.leave();
    }

    public void write(ProtocolOutput out) {
        out.writeSequenceStart();
        out.writeObjectIdentifier(this.name);
        out.begin(0x31);
        for (byte[] chunk : this.chunks) {
            out.write(chunk);
        }
        out.end();
        out.writeSequenceEnd();
    }
}
