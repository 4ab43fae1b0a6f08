package ValleLin;

/** A value of an archive entry. */
class ArchiveValue {
}
