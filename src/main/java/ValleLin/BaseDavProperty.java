package ValleLin;

/** A WebDAV property, copied with clone. */
public abstract class BaseDavProperty implements Cloneable {
}
