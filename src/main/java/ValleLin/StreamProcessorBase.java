package ValleLin;

import java.io.IOException;
import java.io.InputStream;

/** Stands in for the library's stream-processor base: it reads what a processor loads from a stream. */
public abstract class StreamProcessorBase {
    public void load(InputStream stream) throws BaseException {
        try {
            loaded(StringUtil.readAll(stream));
        } catch (IOException e) {
            throw new BaseException(e, 1, StringUtil.getMessage(e));
        }
    }

    protected abstract void loaded(byte[] data);
}
