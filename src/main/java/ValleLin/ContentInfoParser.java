package ValleLin;

// SEQUENCE of five fixed elements followed by optional ones, each detected by its tag
class ContentInfoParser extends Asn1Element {
    VersionElement versionField = new VersionElement();
    SerialNumberElement serialNumberField = new SerialNumberElement();
    AlgorithmElement algorithmField = new AlgorithmElement();
    GenericElement issuerField = new GenericElement();
    ValidityElement validityField = new ValidityElement();

    //optional
    SequenceElement optionalSequence;
    boolean critical = false;
    GenericElement serialField;
    WideBuffer context0Field;

    ContextElement context1Field;

    public ContentInfoParser () {
        tag = 48;
    }

    @Override
    protected int parseElements(byte[] elementsBytes, int pos) {
        pos = versionField.decodeAt(elementsBytes, pos);
        pos = serialNumberField.decodeAt(elementsBytes, pos);
        pos = algorithmField.decodeAt(elementsBytes, pos);
        pos = issuerField.decodeAt(elementsBytes, pos);
        pos = validityField.decodeAt(elementsBytes, pos);

        //optionals
        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 48) {
            optionalSequence = new SequenceElement ();
            pos = optionalSequence.decodeAt(elementsBytes, pos);
        }

        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 1) {
            //boolean
            pos += 2; //skip boolean tag and length
            critical = elementsBytes[pos] == (byte) 0xFF;

            pos += 1;
        }

        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 2) {
            serialField = new GenericElement ();
            pos = serialField.decodeAt(elementsBytes, pos);
        }

        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 160) {
            context0Field = new WideBuffer ();
            pos = context0Field.decodeAt(elementsBytes, pos);
        }

        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 161) {
            context1Field = new ContextElement ();
            pos = context1Field.decodeAt(elementsBytes, pos);
        }

        return finish(elementsBytes, pos);
    }
}
