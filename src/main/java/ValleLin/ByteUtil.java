package ValleLin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Static byte-array helpers of the network and crypto library: slices, joins, big-endian numbers and text. */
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

    public static byte[] getBytesInCharset(String s, String charset) {
        return s.getBytes(Charset.forName(charset));
    }

    /** UTF-8 text of the bytes. */
    public static String decode(byte[] data) {
        return decodeRange(data, 0, data.length);
    }

    public static String decodeRange(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static String decodeInCharset(byte[] data, String charset) {
        return new String(data, Charset.forName(charset));
    }
}
