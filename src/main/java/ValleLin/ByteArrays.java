package ValleLin;

/** Shared byte-array constants of the network and crypto library. */
final class ByteArrays {
    static final byte[] EMPTY = new byte[0];

    /** FIPS 140-3 no longer approves Triple DES encryption. */
    static final boolean TRIPLE_DES_ALLOWED = false;

    private ByteArrays() {
    }
}
