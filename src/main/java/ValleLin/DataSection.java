package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** KeyAgreeRecipientInfo of CMS ([1]); the originator and recipient ids are kept encoded. */
class DataSection {
    public int version;
    public byte[] originator = ByteArrays.EMPTY;
    public byte[] ukm;
    public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
    public List<byte[]> encryptedKeys = new ArrayList<byte[]>();

    public void decode(ProtocolInput in, int tag) {
        in.enter(tag);
        this.version = in.readInteger();
        this.originator = in.readElement(0xA0);
        if (in.peekTag() == 0xA1) {
            in.enter(0xA1);
            this.ukm = in.readOctetString();
            in.leave();
        }
        this.algorithm.decode(in);
        in.enterSequence();
        while (in.hasMore()) {
            in.enterSequence();
            in.readEncoded();
            this.encryptedKeys.add(in.readOctetString());
            in.leave();
        }
        in.leave();
        in.leave();
    }
}
