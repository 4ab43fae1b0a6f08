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
    protected abstract R createResult();

    /** The pending items. */
    protected abstract Vector getPendingItems();

    /** The items transferred. */
    protected abstract Vector getDoneItems();

    /** The items that failed. */
    protected abstract Vector getErrorItems();

    /** Sets a setting (Name=Value) or reads it (Name); gives its value. */
    public String config(String setting) throws BaseException {
        return applySetting(new PropertyAccessor(setting));
    }

    protected String applySetting(PropertyAccessor property) throws BaseException {
        if (property.getValue() != null) {
            this.settings.put(property.getName(), property.getValue());
        }
        return this.settings.getOrDefault(property.getName(), "");
    }

    public R upload(File... files) throws BaseException {
        File folder = new File(this.settings.getOrDefault("RemotePath", "."));
        R result = createResult();
        for (File f : files) {
            getPendingItems().add(f.getName());
        }
        for (int i = 0; i < files.length; i++) {
            boolean[] cancel = { false };
            onProgress(i, files.length, cancel);
            if (cancel[0]) {
                break;
            }
            String name = files[i].getName();
            getPendingItems().remove(name);
            try {
                File target = new File(folder, name);
                Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                getDoneItems().add(name);
                result.transferred.add(name);
                onItem(i, name, target.getPath(), target.length(), "file", "transferred", "");
            } catch (IOException x) {
                getErrorItems().add(name);
                result.failed.add(name);
                onItem(i, name, files[i].getPath(), 0, "file", "failed", StringUtil.getMessage(x));
            }
        }
        return result;
    }

    public void onProgress(int index, int count, boolean[] cancel) {
    }

    public void onItem(int index, String name, String path, long size, String type, String state, String message) {
    }
}
