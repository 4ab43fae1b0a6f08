package ValleLin;

/** A child of an item descriptor. */
class ChildEntry {
}
