package ValleLin;

/** A TSTInfo field (ContentInfoParser), kept as its tag and content. */
class ValidityElement extends GenericElement {
}
