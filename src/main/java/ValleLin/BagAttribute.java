package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** PKCS12Attribute ::= SEQUENCE { attrId OBJECT IDENTIFIER, attrValues SET OF ANY }. */
class BagAttribute {
    public ObjectIdentifier type = new ObjectIdentifier();
    public List<Asn1Element> values = new ArrayList<Asn1Element>();

    public void read(ProtocolInput in) {
        in.enterSequence();
        this.type.oid = in.readObjectIdentifier();
        in.enter(0x31);
        while (in.hasMore()) {
            Asn1Element value = new GenericElement();
            value.read(in);
            this.values.add(value);
        }
        in.leave();
        in.leave();
    }
}
