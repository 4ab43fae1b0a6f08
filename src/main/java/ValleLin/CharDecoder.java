package ValleLin;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/** Decodes bytes written in pieces into characters for a listener; a character split between pieces waits for its end. */
public class CharDecoder {
    private final CharsetDecoder decoder;
    private final CharDataListener listener;
    private final CharBuffer chars;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    /** bufferSize characters at most per call of the listener; options is not used. */
    public CharDecoder(int bufferSize, String charset, Object options, CharDataListener listener) {
        this.decoder = Charset.forName(StringUtil.ifEmpty(charset, "UTF-8")).newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        this.chars = CharBuffer.allocate(bufferSize);
        this.listener = listener;
    }

    public void write(byte[] buffer, int offset, int length) throws Exception {
        ByteBuffer in = ByteBuffer.allocate(this.pending.remaining() + length).put(this.pending).put(buffer, offset, length).flip();
        while (this.decoder.decode(in, this.chars, false).isOverflow() || this.chars.position() > 0) {
            this.chars.flip();
            this.listener.onChars(this.chars.array(), 0, this.chars.limit());
            this.chars.clear();
        }
        this.pending = in;
    }
}
