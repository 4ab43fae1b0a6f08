package ValleLin;

/** Receives a response body as bytes. */
public class ByteCollector {
    private byte[] bytes = new byte[0];

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
