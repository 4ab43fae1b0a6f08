package ValleLin;

/** A value that can be copied with clone. */
public abstract class AbstractCopyable implements Cloneable {
}
