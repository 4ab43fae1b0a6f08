package ValleLin;

/** Byte array helpers. */
public final class ByteUtil {
    private ByteUtil() {
    }

    /** A copy of the array; null stays null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }
}
