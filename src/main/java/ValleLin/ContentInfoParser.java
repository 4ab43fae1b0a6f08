/*
 * Decodes a SEQUENCE by reading its five required children in order, each decodeAt returning the
 * position where the next child starts. After them, the optional children are tried one by one in
 * a fixed order. Each is read only when the tag at the current position matches, so the position
 * only moves forward past what was found. finish receives the final position.
 */
package ValleLin;

// A time-stamp token's TSTInfo (RFC 3161): a SEQUENCE of five fixed elements followed by optional ones, each detected by its tag
class ContentInfoParser extends Asn1Element {
    VersionElement version = new VersionElement();
    SerialNumberElement policy = new SerialNumberElement();
    AlgorithmElement messageImprint = new AlgorithmElement();
    GenericElement serialNumber = new GenericElement();
    ValidityElement genTime = new ValidityElement();

    //optional
    SequenceElement accuracy;
    boolean ordering = false;
    GenericElement nonce;
    WideBuffer tsa;

    ContextElement extensions;

    public ContentInfoParser () {
        // 48 is the DER universal SEQUENCE tag (0x30).
        tag = 48;
    }

    @Override
    protected int parseElements(byte[] elementsBytes, int pos) {
        pos = version.decodeAt(elementsBytes, pos);
        pos = policy.decodeAt(elementsBytes, pos);
        pos = messageImprint.decodeAt(elementsBytes, pos);
        pos = serialNumber.decodeAt(elementsBytes, pos);
        pos = genTime.decodeAt(elementsBytes, pos);

        //optionals
        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 48) {
            accuracy = new SequenceElement ();
            pos = accuracy.decodeAt(elementsBytes, pos);
        }

        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 1) {
            //boolean
            pos += 2; //skip boolean tag and length
            ordering = elementsBytes[pos] == (byte) 0xFF;

            pos += 1;
        }

        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 2) {
            nonce = new GenericElement ();
            pos = nonce.decodeAt(elementsBytes, pos);
        }

        // 160 is the context-specific constructed [0] tag (0xA0).
        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 160) {
            tsa = new WideBuffer ();
            pos = tsa.decodeAt(elementsBytes, pos);
        }

        // 161 is the context-specific constructed [1] tag (0xA1).
        if (this.hasMore(elementsBytes, pos) && this.peekTag(elementsBytes, pos) == 161) {
            extensions = new ContextElement ();
            pos = extensions.decodeAt(elementsBytes, pos);
        }

        return finish(elementsBytes, pos);
    }
}
