package ValleLin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Stands in for the library's object-storage transfer component behind ForwardingTransferListener.
 * Its storage is a local folder, the RemotePath setting. upload copies files there: each is pending,
 * then transferred or failed; the progress (which may cancel the rest) and each item are events.
 *
 * @param <C> the configuration type
 * @param <O> the owner type
 * @param <R> the result type
 */
public abstract class AbstractTransfer<C, O, R extends TransferResult> {
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public AbstractTransfer(Object owner, Object context, int kind) {
    }

    /** A new result. */
    protected abstract R a();

    /** The pending items. */
    protected abstract Vector c();

    /** The items transferred. */
    protected abstract Vector d();

    /** The items that failed. */
    protected abstract Vector e();

    /** Sets a setting (Name=Value) or reads it (Name); gives its value. */
    public String config(String setting) throws BaseException {
        return a(new PropertyAccessor(setting));
    }

    protected String a(PropertyAccessor property) throws BaseException {
        if (property.getValue() != null) {
            this.settings.put(property.d(), property.getValue());
        }
        return this.settings.getOrDefault(property.d(), "");
    }

    public R upload(File... files) throws BaseException {
        File folder = new File(this.settings.getOrDefault("RemotePath", "."));
        R result = a();
        for (File f : files) {
            c().add(f.getName());
        }
        for (int i = 0; i < files.length; i++) {
            boolean[] cancel = { false };
            a(i, files.length, cancel);
            if (cancel[0]) {
                break;
            }
            String name = files[i].getName();
            c().remove(name);
            try {
                File target = new File(folder, name);
                Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                d().add(name);
                result.transferred.add(name);
                a(i, name, target.getPath(), target.length(), "file", "transferred", "");
            } catch (IOException x) {
                e().add(name);
                result.failed.add(name);
                a(i, name, files[i].getPath(), 0, "file", "failed", StringUtil.getMessage(x));
            }
        }
        return result;
    }

    public void a(int index, int count, boolean[] cancel) {
    }

    public void a(int index, String name, String path, long size, String type, String state, String message) {
    }
}
