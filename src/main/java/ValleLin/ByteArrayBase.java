package ValleLin;

/** A byte-array value and the text buffer its string form is written in: toString writes its length, "byte[n]". */
abstract class ByteArrayBase {
    protected int displayMode;
    protected TextBuffer buffer = new TextBuffer();
    private byte[] bytes = ByteArrays.EMPTY;

    protected void init(int type, int length, boolean readOnly) {
        this.bytes = new byte[length];
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getLength() {
        return this.bytes.length;
    }

    @Override
    public String toString() {
        this.buffer.clear();
        this.buffer.append("byte[" + getLength() + "]");
        return this.buffer.toText();
    }
}
