package ValleLin;

import java.util.Arrays;

/** The crypto library's hash engine and static helpers; so far the one that wipes a byte range. */
class DigestEngine {
    static void zero(byte[] data, int offset, int length) {
        Arrays.fill(data, offset, offset + length, (byte) 0);
    }
}
