package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the library's conversion engine behind EngineHandler. When enabled it converts
 * the JDBC escapes of a SQL text into plain SQL, as TranslationEngine does, and reports to its
 * listener the bytes in, the bytes out (after its buffer) and how many escapes it converted.
 */
public class ConversionEngine {
    public boolean configuring;
    private final EngineListener listener;
    private boolean strict;
    private boolean enabled;
    private int mode;
    private byte[] buffer = new byte[0];
    private int level;

    public ConversionEngine(EngineListener listener, Object owner) {
        this.listener = listener;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String translate(String text) throws BaseException {
        this.listener.onInput(text.getBytes(StandardCharsets.UTF_8));
        List<String> escapes = new ArrayList<String>();
        String result = this.enabled ? TranslationEngine.unescape(text, this.strict, escapes) : text;
        this.listener.onOutput((new String(this.buffer, StandardCharsets.UTF_8) + result).getBytes(StandardCharsets.UTF_8));
        this.listener.onMessage(escapes.size(), escapes.size() + " escapes converted.");
        return result;
    }
}
