package ValleLin;

import java.util.HexFormat;

/** Hex digits of bytes. */
final class HexUtil {
    static final HexFormat HEX = HexFormat.of().withUpperCase();

    private HexUtil() {
    }

    public static String toHex(byte b) {
        return HEX.toHexDigits(b);
    }
}
