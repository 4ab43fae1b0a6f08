package ValleLin;

import java.math.BigInteger;

/** A version number (an INTEGER). */
class VersionElement extends Asn1Element {
    public int value;

    @Override
    protected int parseElements(byte[] contents, int pos) {
        this.value = new BigInteger(contents).intValue();
        return contents.length;
    }
}
