package ValleLin;

/** Shared byte-array constants of the network and crypto library. */
final class ByteArrays {
    static final byte[] EMPTY = new byte[0];

    private ByteArrays() {
    }
}
