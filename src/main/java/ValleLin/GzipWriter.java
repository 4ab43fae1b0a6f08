/*
 * Writes data in the gzip format: a header with the two gzip identification bytes, method, flags,
 * modification time and an optional name and comment, then the compressed data, then a trailer.
 * Each write passes bytes to the compressing parent and also updates the running checksum and byte
 * count that the trailer reads at the end. The parent decides when the header and trailer are
 * written.
 */
package ValleLin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

class GzipWriter extends CompressingOutputStream {
    private static byte[] GZIP_HEADER = new byte[]{31, -117};
    long inputSize;
    long modTime;
    private String comment;
    private String fileName;
    private String charset;
    private ChecksumCalculator checksum;

    void setModTime(long modTime) {
        // Stored in seconds while callers pass milliseconds, so 1500 becomes 1.
        this.modTime = modTime / 1000L;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    GzipWriter(OutputStream stream, String charsetName, CompressionSettings settings) {
        this.modTime = 0L;
        this.comment = "";
        this.fileName = "";
        this.charset = "";
        this.checksum = new ChecksumCalculator();
        this.out = new ByteSink(stream, settings);
        this.deflater = new DeflaterSink(this.out);
        this.finished = false;
        this.inputSize = 0L;
        this.charset = charsetName;
    }

    public GzipWriter(OutputStream stream) {
        this(stream, "", null);
    }

    @Override
    protected void writeHeader() throws IOException {
        this.out.write(GZIP_HEADER, 0, 2);
        // Compression method 8 is deflate in the gzip format.
        this.out.writeByte(8);
        byte flagByte = 0;
        if (this.comment.length() > 0) {
            // Flag 16 announces a comment and flag 8 a file name, each written later as a
            // zero-terminated field.
            flagByte = (byte) (flagByte | 16);
        }

        if (this.fileName.length() > 0) {
            flagByte = (byte) (flagByte | 8);
        }

        this.out.writeByte(flagByte);
        // Zero means no time was set, so the current time is used.
        if (this.modTime == 0L) {
            this.setModTime((new Date()).getTime());
        }

        // Only the low 32 bits of the seconds value are written.
        this.writeInt((int) (this.modTime & 4294967295L));
        // Extra flags 0, then operating system 255, which gzip defines as unknown.
        this.out.writeByte(0);
        this.out.writeByte(255);
        byte[] encoded;
        if (this.fileName.length() > 0) {
            // With no charset name the file name is converted by the default string conversion.
            if (StringUtil.isEmpty(this.charset)) {
                encoded = StringUtil.toBytes(this.fileName);
            } else {
                encoded = ByteUtil.getBytesInCharset(this.fileName, this.charset);
            }

            this.out.write(encoded, 0, encoded.length);
            this.out.writeByte(0);
        }

        if (this.comment.length() > 0) {
            if (StringUtil.isEmpty(this.charset)) {
                encoded = StringUtil.toBytes(this.comment);
            } else {
                encoded = ByteUtil.getBytesInCharset(this.comment, this.charset);
            }

            this.out.write(encoded, 0, encoded.length);
            this.out.writeByte(0);
        }

    }

    @Override
    public void write(byte[] buf, int offset, int len) throws IOException {
        super.write(buf, offset, len);
        // The checksum and size cover the uncompressed input, not the deflated output.
        this.checksum.update(buf, offset, len);
        this.inputSize += len;
    }

    @Override
    protected void writeTrailer() throws IOException {
        // The trailer holds the checksum, then the input size modulo 2^32; for example
        // 5,000,000,000 bytes is written as 705,032,704.
        int v = (int) (this.checksum.getValue() & 4294967295L);
        this.writeInt(v);
        v = (int) (this.inputSize & 4294967295L);
        this.writeInt(v);
    }
}
