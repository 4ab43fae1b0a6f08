package ValleLin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** Records the steps of an OAuth exchange to an HTTP test file (GenerateHTTPTestFile, __genhttptestfile). */
public class TestFileRecorder {
    private final String file;

    private TestFileRecorder(String file) {
        this.file = file;
    }

    /** A recorder writing to file; the stream folder and parameters of a recording are not needed for the browser step. */
    public static TestFileRecorder create(String file, String streamDir, String params) {
        return new TestFileRecorder(file);
    }

    public void record(String line) throws ConnectorException {
        try {
            Files.write(Paths.get(this.file), StringUtil.toBytes(line + "\n"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw ExceptionFactory.wrap(e);
        }
    }
}
