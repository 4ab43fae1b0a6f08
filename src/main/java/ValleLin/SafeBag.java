package ValleLin;

import java.util.Vector;

/** SafeBag of PKCS#12: its value a CertBag, a ShroudedKeyBag or kept whole, and its attributes. */
class SafeBag {
    public ObjectIdentifier bagId = new ObjectIdentifier();
    public ContextElement bagValue = new ContextElement();
    public Attributes bagAttributes = new Attributes();

    static class Attributes {
        public Vector<BagAttribute> list = new Vector<BagAttribute>();
    }

    public void read(ProtocolInput in) {
        in.enterSequence();
        this.bagId.oid = in.readObjectIdentifier();
        this.bagValue.read(in);
        if (this.bagId.oid.equals("1.2.840.113549.1.12.10.1.3")) {
            this.bagValue.value = new CertBag();
        } else if (this.bagId.oid.equals("1.2.840.113549.1.12.10.1.2")) {
            this.bagValue.value = new ShroudedKeyBag();
        } else {
            this.bagValue.value = new GenericElement();
        }
        this.bagValue.value.decodeAt(this.bagValue.content, 0);
        if (in.hasMore()) {
            in.enter(0x31);
            while (in.hasMore()) {
                BagAttribute attribute = new BagAttribute();
                attribute.read(in);
                this.bagAttributes.list.add(attribute);
            }
            in.leave();
        }
        in.leave();
    }
}
