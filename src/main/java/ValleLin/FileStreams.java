package ValleLin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** Opens the local files that procedures read and write. */
public class FileStreams {
    private FileStreams() {
    }

    public static InputStream open(ConnectionProperties properties, String path, int mode) throws ConnectorException {
        try {
            return Files.newInputStream(Paths.get(path));
        } catch (IOException e) {
            throw ExceptionFactory.create(new ErrorInfo.Builder().format("Could not read the file [{0}]: {1}", path, StringUtil.getMessage(e))
                .category(ErrorCategory.USAGE).build(), e);
        }
    }

    /** Opens a file for writing, making its folder; append adds to an existing file. */
    public static OutputStream openOutputStream(ConnectionProperties properties, String path, int mode, boolean append) throws ConnectorException {
        try {
            Path p = Paths.get(path);
            if (p.getParent() != null) {
                Files.createDirectories(p.getParent());
            }
            return append ? Files.newOutputStream(p, StandardOpenOption.CREATE, StandardOpenOption.APPEND) : Files.newOutputStream(p);
        } catch (IOException e) {
            throw ExceptionFactory.create(new ErrorInfo.Builder().format("Could not write the file [{0}]: {1}", path, StringUtil.getMessage(e))
                .category(ErrorCategory.USAGE).build(), e);
        }
    }
}
