/*
 * Holds a fixed id and name, plus a mutable handle, two value arrays that start empty, and data.
 */
package ValleLin;

final class ArchiveEntry {
    public final String name;
    public final long id;
    public ArchiveHandle handle;
    public ArchiveValue[] values = new ArchiveValue[0];
    public ArchiveValue[] extraValues = new ArchiveValue[0];
    public Object[] data;

    public ArchiveEntry(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
