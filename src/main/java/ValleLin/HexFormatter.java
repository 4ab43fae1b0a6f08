package ValleLin;

import java.util.HexFormat;

/** Lower-case hex text of bytes, for packet descriptions. */
final class HexFormatter {
    private HexFormatter() {
    }

    static String toHex(byte[] data) {
        return HexFormat.of().formatHex(data);
    }
}
