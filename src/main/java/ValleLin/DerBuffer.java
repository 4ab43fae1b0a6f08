package ValleLin;

/** A DER writer that can also strip one element read from bytes given at its start. */
class DerBuffer extends ProtocolOutput {
    private final byte[] input;

    public DerBuffer() {
        this(ByteArrays.EMPTY);
    }

    public DerBuffer(byte[] input) {
        this.input = input;
    }

    public byte[] readContent() {
        return new ProtocolInput(this.input).readElement(-1);
    }

    /** Whether the bytes are one whole DER element. */
    public static boolean isValidDer(byte[] data) {
        try {
            ProtocolInput in = new ProtocolInput(data);
            in.readEncoded();
            return !in.hasMore();
        } catch (BaseException e) {
            return false;
        }
    }
}
