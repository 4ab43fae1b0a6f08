package ValleLin;

import java.io.IOException;
import java.io.OutputStream;

/** Where a compressing stream's bytes go: the output stream it was given. */
class ByteSink {
    private final OutputStream out;

    ByteSink(OutputStream out, CompressionSettings settings) {
        this.out = out;
    }

    void write(byte[] data, int offset, int length) throws IOException {
        this.out.write(data, offset, length);
    }

    void writeByte(int b) throws IOException {
        this.out.write(b);
    }

    void close() throws IOException {
        this.out.close();
    }
}
