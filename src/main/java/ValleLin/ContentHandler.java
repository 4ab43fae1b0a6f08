package ValleLin;

/** A script element's handler whose content goes into its parent's content. */
public interface ContentHandler {
}
