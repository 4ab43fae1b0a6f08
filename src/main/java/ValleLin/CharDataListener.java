package ValleLin;

/** Receives the characters a CharDecoder decodes. */
public interface CharDataListener {
    void onChars(char[] buffer, int offset, int length) throws Exception;
}
