package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** A SEQUENCE OF the elements that createElement makes; a subclass encodes them. */
abstract class Asn1Sequence extends Asn1Element {
    public List<Asn1Element> items = new ArrayList<Asn1Element>();

    @Override
    protected int parseElements(byte[] contents, int pos) {
        this.items.clear();
        while (hasMore(contents, pos)) {
            Asn1Element item = createElement();
            pos = item.decodeAt(contents, pos);
            this.items.add(item);
        }
        return pos;
    }

    public abstract void encode(DerOutput out) throws BaseException;

    protected abstract Asn1Element createElement();
}
