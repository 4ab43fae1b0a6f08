package ValleLin;

/** An element of any tag, kept as its tag and content. */
class GenericElement extends Asn1Element {
}
