package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.Test;

/** GzipWriter writes gzip, StateMachineParser reads it back. */
class GzipTest {
    private static final byte[] TEXT = "SELECT Id, Name FROM Administration.Users; ".repeat(200).getBytes(StandardCharsets.UTF_8);

    private static byte[] gzipWriter(String fileName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GzipWriter out = new GzipWriter(bytes)) {
            out.setFileName(fileName);
            out.write(TEXT, 0, 100);
            out.write(TEXT, 100, TEXT.length - 100);
        }
        return bytes.toByteArray();
    }

    /** What StateMachineParser inflates the stream to, fed in pieces of the given size. */
    private static byte[] parse(byte[] gzip, int piece) {
        StateMachineParser parser = new StateMachineParser();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int at = 0; at < gzip.length; at += piece) {
            data.writeBytes(parser.parse(gzip, at, Math.min(piece, gzip.length - at)));
        }
        return data.toByteArray();
    }

    @Test
    void gzipWriterIsReadByTheJdkAndStateMachineParserReadsBoth() throws IOException {
        byte[] gzip = gzipWriter("users.sql");
        assertTrue(gzip.length < TEXT.length / 10);
        assertEquals("users.sql", new String(gzip, 10, 9, StandardCharsets.UTF_8));
        assertArrayEquals(TEXT, new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes());
        assertArrayEquals(TEXT, parse(gzip, 3));

        ByteArrayOutputStream jdk = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(jdk)) {
            out.write(TEXT);
        }
        assertArrayEquals(TEXT, parse(jdk.toByteArray(), 1));
        assertArrayEquals(TEXT, parse(jdk.toByteArray(), 4096));
    }

    @Test
    void corruptGzipFails() throws IOException {
        byte[] badData = gzipWriter("");
        badData[10] = (byte) 0xFF;
        assertTrue(assertThrows(BaseException.class, () -> parse(badData, 7)).getMessage().startsWith("Corrupt gzip data"));
        byte[] badCrc = gzipWriter("");
        badCrc[badCrc.length - 6] ^= 1;
        assertEquals("The gzip data does not match its trailer.", assertThrows(BaseException.class, () -> parse(badCrc, 5)).getMessage());
    }
}
