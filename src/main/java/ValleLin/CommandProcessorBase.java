package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the library's command-processor base: the command text and its parameters. */
public abstract class CommandProcessorBase extends StreamProcessorBase {
    protected String text = "";
    protected boolean active;
    protected final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public void setText(String text) {
        this.text = text;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Sets a parameter, given as name=value. */
    public void setParameterValue(String value) throws BaseException {
        int at = value.indexOf('=');
        if (at <= 0) {
            throw new BaseException(2, "A parameter is set as name=value: " + value);
        }
        this.parameters.put(value.substring(0, at).trim(), value.substring(at + 1));
    }

    @Override
    protected void loaded(byte[] data) {
        setText(new String(data, StandardCharsets.UTF_8));
    }
}
