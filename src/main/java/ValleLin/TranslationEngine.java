package ValleLin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the library's translation engine behind TranslationListenerAdapter. It translates
 * the JDBC escapes of a SQL text ({fn ...}, {d '...'}, {t '...'}, {ts '...'}, {oj ...},
 * {escape '...'}) into plain SQL; other escapes stay as they are, or are refused when it is strict.
 * It reports each escape, the count, the result and an error at its position to its listener.
 */
public class TranslationEngine {
    public boolean configuring;
    private final TranslationListener listener;
    private final Map<String, String> cache = new HashMap<String, String>();
    private boolean debug;
    private boolean strict;
    private boolean caching;

    public TranslationEngine(TranslationListener listener, Object owner) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public String translate(String text) throws BaseException {
        this.listener.reset();
        if (this.debug) {
            this.listener.traceEntry("TranslationEngine", "translate", "text", text);
        }
        String result = this.caching ? this.cache.get(text) : null;
        if (result == null) {
            List<String> escapes = new ArrayList<String>();
            try {
                result = unescape(text, this.strict, escapes);
            } catch (BaseException e) {
                this.listener.errorAt("translate", text, e.getCode(), e.getMessage());
                throw e;
            }
            for (String escape : escapes) {
                if (escape.startsWith("{")) {
                    this.listener.warning("translate", escape, "The escape is left as it is.");
                } else {
                    this.listener.info("translate", escape, "The escape is translated.");
                }
            }
            this.listener.property("escapes", String.valueOf(escapes.size()));
            if (this.caching) {
                this.cache.put(text, result);
            }
        }
        this.listener.message(result);
        this.listener.status(0, "Translated.");
        if (this.debug) {
            this.listener.traceExit("TranslationEngine", "translate", "result", result);
        }
        return result;
    }

    /**
     * The text with its escapes translated; each escape's keyword is added to escapes (an escape
     * left as it is, whole). An unmatched brace, or an unknown escape when strict, is refused with
     * its position as the error code.
     */
    static String unescape(String text, boolean strict, List<String> escapes) throws BaseException {
        StringBuilder out = new StringBuilder();
        Deque<Integer> open = new ArrayDeque<Integer>();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            quoted ^= ch == '\'';
            if (!quoted && ch == '{') {
                open.push(out.length());
            } else if (!quoted && ch == '}') {
                if (open.isEmpty()) {
                    throw new BaseException(i + 1, "Unmatched } at " + (i + 1) + ".");
                }
                int start = open.pop();
                String body = out.substring(start).trim();
                String keyword = body.split("\\s+", 2)[0];
                String rest = body.substring(keyword.length()).trim();
                String escape = StringUtil.isOneOf(new String[] { "fn", "d", "t", "ts", "oj" }, keyword, true) ? rest
                    : "escape".equalsIgnoreCase(keyword) ? "ESCAPE " + rest : "{" + body + "}";
                if (strict && escape.startsWith("{")) {
                    throw new BaseException(i + 1, "Unknown escape " + escape + " at " + (i + 1) + ".");
                }
                escapes.add(escape.startsWith("{") ? escape : keyword);
                out.setLength(start);
                out.append(escape);
            } else {
                out.append(ch);
            }
        }
        if (!open.isEmpty()) {
            throw new BaseException(text.length(), "Unmatched { at the end.");
        }
        return out.toString();
    }
}
