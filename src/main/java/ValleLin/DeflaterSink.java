package ValleLin;

import java.io.IOException;
import java.util.zip.Deflater;

/** Raw deflate (RFC 1951, no zlib wrapper) into a ByteSink, over the JDK's Deflater. */
class DeflaterSink {
    private final ByteSink out;
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    private final byte[] chunk = new byte[8192];

    DeflaterSink(ByteSink out) {
        this.out = out;
    }

    void write(byte[] data, int offset, int length) throws IOException {
        this.deflater.setInput(data, offset, length);
        while (!this.deflater.needsInput()) {
            drain();
        }
    }

    /** Writes the end of the compressed data. */
    void finish() throws IOException {
        this.deflater.finish();
        while (!this.deflater.finished()) {
            drain();
        }
        this.deflater.end();
    }

    private void drain() throws IOException {
        this.out.write(this.chunk, 0, this.deflater.deflate(this.chunk));
    }
}
