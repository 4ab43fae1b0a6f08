package ValleLin;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that deflates what is written to it, between a header written before the first
 * byte and a trailer written by finish or close, both the subclass's (GzipWriter).
 */
abstract class CompressingOutputStream extends OutputStream {
    protected ByteSink out;
    protected DeflaterSink deflater;
    protected boolean finished;
    private boolean started;

    protected abstract void writeHeader() throws IOException;

    protected abstract void writeTrailer() throws IOException;

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] buf, int offset, int len) throws IOException {
        start();
        this.deflater.write(buf, offset, len);
    }

    /** Ends the compressed data and writes the trailer, leaving the underlying stream open. */
    public void finish() throws IOException {
        if (!this.finished) {
            start();
            this.deflater.finish();
            writeTrailer();
            this.finished = true;
        }
    }

    @Override
    public void close() throws IOException {
        finish();
        this.out.close();
    }

    /** Writes four bytes, the least significant first, as gzip's numbers are. */
    protected void writeInt(int v) throws IOException {
        for (int i = 0; i < 4; i++) {
            this.out.writeByte(v >>> (8 * i));
        }
    }

    private void start() throws IOException {
        if (!this.started) {
            this.started = true;
            writeHeader();
        }
    }
}
