package ValleLin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Writes the text files that procedures produce (schema files). Not java.io.FileWriter.
 */
public final class FileWriter {
    private FileWriter() {
    }

    /**
     * Writes text to a file, making its folder. The encoding is 1 for US-ASCII, 2 for UTF-8,
     * 3 for UTF-16LE (others UTF-8); append adds to an existing file instead of replacing it.
     */
    public static void write(ConnectionProperties properties, String text, String path, int encoding, boolean append) throws ConnectorException {
        try (OutputStream out = FileStreams.openOutputStream(properties, path, encoding, append)) {
            out.write((text == null ? "" : text).getBytes(charset(encoding)));
        } catch (IOException e) {
            throw ExceptionFactory.create(new ErrorInfo.Builder().format("Could not write the file [{0}]: {1}", path, StringUtil.getMessage(e))
                .category(ErrorCategory.USAGE).build(), e);
        }
    }

    private static Charset charset(int encoding) {
        switch (encoding) {
            case 1: return StandardCharsets.US_ASCII;
            case 3: return StandardCharsets.UTF_16LE;
            default: return StandardCharsets.UTF_8;
        }
    }
}
