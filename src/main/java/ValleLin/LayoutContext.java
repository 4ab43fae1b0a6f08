package ValleLin;

/** The layout a text writer is in: the length at which its current line must break. */
public interface LayoutContext {
    int getMaxLength();
}
