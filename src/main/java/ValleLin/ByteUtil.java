package ValleLin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/** Static byte-array helpers of the network and crypto library: copies, slices, joins, big-endian numbers, hex, text and PEM. */
public final class ByteUtil {
    private static final ByteCodec BIG_ENDIAN = new DefaultByteCodec();

    private ByteUtil() {
    }

    /** A copy of the array; null stays null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] copyRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    /** The value as n big-endian bytes. */
    public static byte[] toBytes(long value, int n) {
        byte[] bytes = new byte[n];
        BIG_ENDIAN.encode(value, bytes, 0, n);
        return bytes;
    }

    /** The n bytes at offset read as a big-endian number. */
    public static int toInt(byte[] data, int offset, int n) {
        return (int) BIG_ENDIAN.decode(data, offset, n);
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtil.isNullOrEmpty(s);
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytesInCharset(String s, String charset) {
        return s.getBytes(Charset.forName(charset));
    }

    /** UTF-8 text of the bytes. */
    public static String toText(byte[] data) {
        return decodeRange(data, 0, data.length);
    }

    public static String decodeRange(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data, String charset) {
        return new String(data, Charset.forName(charset));
    }

    public static String toHex(byte[] data, int offset, int length) {
        return HexUtil.HEX.formatHex(data, offset, offset + length);
    }

    /** Whether the data is DER rather than PEM or base64 text. */
    public static boolean isBinary(byte[] data) {
        for (byte b : data) {
            if ((b < 32 || b > 126) && b != '\r' && b != '\n' && b != '\t') {
                return true;
            }
        }
        return false;
    }

    /** Mode 1: base64, without PEM armour and headers. */
    public static byte[] decodeText(int mode, byte[] text) {
        StringBuilder base64 = new StringBuilder();
        for (String line : toText(text).split("\\R")) {
            if (!line.startsWith("-----") && line.indexOf(':') < 0) {
                base64.append(line.trim());
            }
        }
        return Base64.getDecoder().decode(base64.toString());
    }

    public static byte[] toPem(byte[] der, String label) {
        return toBytes("-----BEGIN " + label + "-----\n"
            + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der)
            + "\n-----END " + label + "-----\n");
    }
}
