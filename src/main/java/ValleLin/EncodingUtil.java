package ValleLin;

import java.util.Base64;

/** Static text encodings of the network library. */
final class EncodingUtil {
    private EncodingUtil() {
    }

    /** Base64url (RFC 4648 section 5) of the bytes, with its padding. */
    static String encode(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** The text without the given characters at its end. */
    static String trim(String s, char[] trailing) {
        int end = s.length();
        while (end > 0 && new String(trailing).indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }
}
