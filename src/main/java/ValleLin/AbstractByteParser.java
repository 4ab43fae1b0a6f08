package ValleLin;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The reading side of a gzip stream (RFC 1952), fed in pieces of any size. The subclass reads the
 * header: requestBytes(n) has the next n bytes handed to processBytes (the same count again if it asks
 * for none), and requestBytes(0) ends the header. What follows is raw deflate data, inflated here, then
 * the trailer, whose CRC-32 and size must match what was inflated.
 */
abstract class AbstractByteParser {
    private int wanted;
    private byte[] held = ByteArrays.EMPTY;
    private int heldCount;
    private final Inflater inflater = new Inflater(true);
    private final CRC32 crc = new CRC32();
    private final byte[] trailer = new byte[8];
    private int trailerCount;

    /** Asks for the next n header bytes; 0 ends the header. */
    protected void requestBytes(int n) {
        this.wanted = n;
        if (this.held.length < n) {
            this.held = new byte[n];
        }
    }

    protected abstract void processBytes(byte[] buf, int start, int length);

    /** Reads the next piece of the stream; returns the data it inflates to. */
    public byte[] parse(byte[] buf, int offset, int length) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int end = offset + length;
        while (offset < end && this.trailerCount < 8) {
            if (this.wanted > 0) {
                int n = Math.min(this.wanted - this.heldCount, end - offset);
                System.arraycopy(buf, offset, this.held, this.heldCount, n);
                offset += n;
                this.heldCount += n;
                if (this.heldCount == this.wanted) {
                    this.heldCount = 0;
                    processBytes(this.held, 0, this.wanted);
                }
            } else if (!this.inflater.finished()) {
                offset = end - inflate(buf, offset, end - offset, data);
            } else {
                this.trailer[this.trailerCount++] = buf[offset++];
                if (this.trailerCount == 8
                        && (trailerInt(0) != (int) this.crc.getValue() || trailerInt(4) != (int) this.inflater.getBytesWritten())) {
                    throw new BaseException("The gzip data does not match its trailer.");
                }
            }
        }
        return data.toByteArray();
    }

    /** Inflates what it can of the range; returns the bytes left after the end of the deflate data. */
    private int inflate(byte[] buf, int offset, int length, ByteArrayOutputStream data) {
        this.inflater.setInput(buf, offset, length);
        byte[] chunk = new byte[8192];
        try {
            while (!this.inflater.finished() && !this.inflater.needsInput()) {
                int n = this.inflater.inflate(chunk);
                if (n == 0 && this.inflater.needsDictionary()) {
                    throw new DataFormatException("a preset dictionary");
                }
                this.crc.update(chunk, 0, n);
                data.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            throw new BaseException("Corrupt gzip data: " + e.getMessage());
        }
        return this.inflater.getRemaining();
    }

    /** The trailer's little-endian number at offset. */
    private int trailerInt(int offset) {
        int v = 0;
        for (int i = 3; i >= 0; i--) {
            v = (v << 8) | (this.trailer[offset + i] & 0xff);
        }
        return v;
    }
}
