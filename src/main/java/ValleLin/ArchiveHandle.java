package ValleLin;

/** The handle of an archive entry. */
class ArchiveHandle {
}
