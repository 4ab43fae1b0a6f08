package ValleLin;

/** An entry of an item descriptor. */
class ItemEntry {
}
