package ValleLin;

/** The word a text writer is writing. */
public class Token {
    final StringBuilder chars = new StringBuilder();
}
