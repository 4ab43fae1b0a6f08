package ValleLin;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static string, encoding and small file helpers shared by the driver (reached as Utils and
 * SettingsUtil by the OAuth files).
 */
public class StringUtil {
    private static final Pattern NUMERIC = Pattern.compile("[+-]?\\d+(\\.\\d+)?");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    protected StringUtil() {
    }

    // ---- emptiness and defaults

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** True for null or an empty CharSequence. */
    public static boolean isAbsent(Object o) {
        return o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0);
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static String defaultIfNull(String s, String dflt) {
        return s == null ? dflt : s;
    }

    public static String defaultIfEmpty(String s, String dflt) {
        return isEmpty(s) ? dflt : s;
    }

    public static String ifEmpty(String s, String dflt) {
        return isEmpty(s) ? dflt : s;
    }

    public static String valueOrDefault(String s, String dflt) {
        return isEmpty(s) ? dflt : s;
    }

    public static String orDefault(String s, String dflt) {
        return isEmpty(s) ? dflt : s;
    }

    // ---- comparison (all null-safe: two nulls are equal)

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(String a, String b) {
        return equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Case-insensitive, like the sibling lookups that compare the same names with equalsIgnoreCase. */
    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        return ignoreCase ? s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : s.contains(part);
    }

    // ---- string arrays

    /** Case-sensitive membership test. */
    public static boolean contains(String[] values, String s) {
        return contains(values, s, false);
    }

    public static boolean contains(String[] values, String s, boolean ignoreCase) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, s) : equals(v, s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreCase(String[] values, String s) {
        return contains(values, s, true);
    }

    public static boolean isOneOf(String[] values, String s, boolean ignoreCase) {
        return contains(values, s, ignoreCase);
    }

    /** Position of s in values ignoring case, or -1. */
    public static int indexOf(String[] values, String s) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (equalsIgnoreCase(values[i], s)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String join(String separator, String[] parts) {
        return parts == null ? "" : String.join(separator, parts);
    }

    public static ArrayList<String> toList(String[] values) {
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }

    /** The keys as strings, sorted (ignoring case if asked). */
    public static String[] sortedKeys(Map<?, ?> map, boolean ignoreCase) {
        if (map == null) {
            return new String[0];
        }
        String[] keys = new String[map.size()];
        int i = 0;
        for (Object k : map.keySet()) {
            keys[i++] = String.valueOf(k);
        }
        Arrays.sort(keys, ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
        return keys;
    }

    public static <K> Enumeration<K> keys(Map<K, ?> map) {
        return map == null ? Collections.emptyEnumeration() : Collections.enumeration(map.keySet());
    }

    // ---- splitting (parts are trimmed; null or "" gives an empty array unless noted)

    public static String[] split(String s, String separator) {
        return split(s, true, separator);
    }

    public static String[] split(String s, char separator) {
        return split(s, true, String.valueOf(separator));
    }

    public static String[] splitOnChar(String s, char separator) {
        return split(s, true, String.valueOf(separator));
    }

    public static String[] split(String s, boolean skipEmpty, String separator) {
        return split(s, skipEmpty, separator, true);
    }

    /** Splits on the literal separator; with emptyIfNull false a null input gives null. */
    public static String[] split(String s, boolean skipEmpty, String separator, boolean emptyIfNull) {
        if (s == null) {
            return emptyIfNull ? new String[0] : null;
        }
        List<String> parts = new ArrayList<>();
        if (!s.isEmpty()) {
            int start = 0;
            int at;
            while (!separator.isEmpty() && (at = s.indexOf(separator, start)) >= 0) {
                addPart(parts, s.substring(start, at), skipEmpty);
                start = at + separator.length();
            }
            addPart(parts, s.substring(start), skipEmpty);
        }
        return parts.toArray(new String[0]);
    }

    /** Splits at any of the delimiter characters. */
    public static String[] tokenize(String s, boolean skipEmpty, String delimiters) {
        List<String> parts = new ArrayList<>();
        if (!isEmpty(s)) {
            int start = 0;
            for (int i = 0; i < s.length(); i++) {
                if (delimiters.indexOf(s.charAt(i)) >= 0) {
                    addPart(parts, s.substring(start, i), skipEmpty);
                    start = i + 1;
                }
            }
            addPart(parts, s.substring(start), skipEmpty);
        }
        return parts.toArray(new String[0]);
    }

    private static void addPart(List<String> parts, String part, boolean skipEmpty) {
        String p = part.trim();
        if (!skipEmpty || !p.isEmpty()) {
            parts.add(p);
        }
    }

    // ---- case, keys, formatting

    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    public static String toLowerCase(String s) {
        return toLower(s);
    }

    /** Trimmed lower-case form used as a lookup key. */
    public static String normalize(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    public static String normalizeKey(String s) {
        return normalize(s);
    }

    public static String capitalize(String s) {
        return isEmpty(s) ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    /** Strips one pair of enclosing identifier quotes: [x], "x" or `x`. */
    public static String cleanName(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        if (n.length() >= 2) {
            char first = n.charAt(0);
            char last = n.charAt(n.length() - 1);
            if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`')) {
                return n.substring(1, n.length() - 1);
            }
        }
        return n;
    }

    /** Pads with spaces to width: on the right if padRight, else on the left (right-aligned). */
    public static String pad(String s, int width, boolean padRight) {
        String v = s == null ? "" : s;
        if (v.length() >= width) {
            return v;
        }
        String spaces = " ".repeat(width - v.length());
        return padRight ? v + spaces : spaces + v;
    }

    /** MessageFormat-style "{0}" substitution. */
    public static String format(String pattern, String... args) {
        return MessageFormat.format(pattern, (Object[]) args);
    }

    public static String valueOf(boolean b) {
        return String.valueOf(b);
    }

    public static String valueOf(int i) {
        return String.valueOf(i);
    }

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getSystemProperty(String name, String dflt) {
        try {
            return System.getProperty(name, dflt);
        } catch (SecurityException e) {
            return dflt;
        }
    }

    // ---- replacing

    /** Literal replacement of every occurrence. */
    public static String replace(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /** Regex replacement with String.replaceAll semantics ($n and \ are special in the replacement). */
    public static String replaceAll(String s, String regex, String replacement) {
        return s == null ? null : s.replaceAll(regex, replacement);
    }

    public static String replaceRegex(String s, String regex, String replacement) {
        return replaceAll(s, regex, replacement);
    }

    // ---- parsing

    /** "true"/"yes"/"1"/"on" give true, "false"/"no"/"0"/"off" false (any case), anything else dflt. */
    public static boolean toBoolean(String s, boolean dflt) {
        if (s == null) {
            return dflt;
        }
        switch (s.trim().toLowerCase(Locale.ROOT)) {
            case "true": case "yes": case "1": case "on":
                return true;
            case "false": case "no": case "0": case "off":
                return false;
            default:
                return dflt;
        }
    }

    public static boolean parseBoolean(String s, boolean dflt) {
        return toBoolean(s, dflt);
    }

    public static int toInt(String s, int dflt) {
        if (s == null) {
            return dflt;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A decimal number: optional sign, digits, optional fraction. */
    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    /**
     * True when s is all digits. UniverseTreeLoader uses !isDigits(c) to keep "folder_name" and
     * skip indexed keys like "folder_1_name".
     */
    public static boolean isDigits(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }

    // ---- escaping and quoting

    /** XML entity escape of &amp; &lt; &gt; &quot; &apos;; null gives "". */
    public static String escape(String s) {
        return escapeXml(s);
    }

    /** JSON string-content escape (no quotes added) if json, else XML escape. */
    public static String escape(String s, boolean json) {
        return json ? escapeJson(s) : escapeXml(s);
    }

    public static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Double-quoted literal: JSON-escaped if json, else with embedded quotes doubled; null gives "". */
    public static String quote(String s, boolean json) {
        String v = s == null ? "" : s;
        return "\"" + (json ? escapeJson(v) : v.replace("\"", "\"\"")) + "\"";
    }

    /** A JSON string literal with quotes, or null for null. */
    public static String toJsonString(String s) {
        return s == null ? "null" : quote(s, true);
    }

    private static String escapeJson(String s) {
        return s == null ? "" : new String(JsonStringEncoder.getInstance().quoteAsString(s));
    }

    // ---- encoding

    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Base64 of the bytes. */
    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    /** Base64 of the UTF-8 text, for a FileData output. */
    public static String toFileData(String text) {
        return encode(toBytes(text));
    }

    public static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** UTF-8 form/URL encoding; null gives "". */
    public static String urlEncode(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** URL-encodes a value (the SAML assertion put in the OAuth "verifier"). */
    public static String encodeValue(String s) {
        return urlEncode(s);
    }

    // ---- exceptions

    public static String getMessage(Exception e) {
        if (e == null) {
            return "";
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** One-line description for a "Details" output: the message, else the class name. */
    public static String describe(Exception e) {
        if (e == null) {
            return "";
        }
        String m = e.getMessage();
        return isEmpty(m) ? e.getClass().getName() : m.replace("\r", " ").replace("\n", " ").trim();
    }

    /** "SimpleClassName: message" for log lines. */
    public static String formatError(Exception e) {
        if (e == null) {
            return "";
        }
        String m = e.getMessage();
        return isEmpty(m) ? e.getClass().getSimpleName() : e.getClass().getSimpleName() + ": " + m;
    }

    public static String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    // ---- paths and files

    /** Returns a if it is non-empty, else b (used to pick the binding key). */
    public static String nonEmptyOr(String a, String b) {
        return isEmpty(a) ? b : a;
    }

    /** dir joined with name by the platform separator; name alone if dir is empty. */
    public static String combinePath(String dir, String name) {
        return isEmpty(dir) ? name : new File(dir, name).getPath();
    }

    /** Replaces characters that are not allowed in file names with '_'. */
    public static String toFileName(String s) {
        return s == null ? null : s.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
    }

    public static boolean exists(File f) {
        return f != null && f.exists();
    }

    public static boolean fileExists(String path) {
        return !isEmpty(path) && new File(path).isFile();
    }

    /** The file's text ("" if it does not exist); a null charset means UTF-8. */
    public static String readFileText(String charset, String path) throws IOException {
        if (!fileExists(path)) {
            return "";
        }
        Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), cs);
        } catch (NoSuchFileException e) {
            return "";
        }
    }

    /** Last-modified time in ms, 0 if the file does not exist. */
    public static long lastModified(String path) {
        return isEmpty(path) ? 0L : new File(path).lastModified();
    }

    public static void deleteFile(String path) {
        if (!isEmpty(path)) {
            new File(path).delete();
        }
    }

    /** Waits on the monitor for up to millis ms; an interrupt ends the wait and stays set on the thread. */
    public static void waitOn(Object monitor, int millis) {
        try {
            waitOn(monitor, millis, true);
        } catch (InterruptedException e) {
            // not thrown: the interrupt is ignored
        }
    }

    /**
     * Waits on the monitor (taking its lock) for up to millis ms. If ignoreInterrupt, an interrupt
     * ends the wait quietly and the thread's interrupt flag is restored; otherwise it is thrown.
     */
    public static void waitOn(Object monitor, int millis, boolean ignoreInterrupt) throws InterruptedException {
        synchronized (monitor) {
            try {
                monitor.wait(Math.max(1, millis));
            } catch (InterruptedException e) {
                if (!ignoreInterrupt) {
                    throw e;
                }
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---- the names the OAuth files use for the helpers above

    public static String firstNonEmpty(String s, String dflt) {
        return ifEmpty(s, dflt);
    }

    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean matches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static int parseInt(String s, int dflt) {
        return toInt(s, dflt);
    }

    public static String exceptionMessage(Exception e) {
        return getMessage(e);
    }

    /** UTF-8 URL decoding; null gives "". */
    public static String urlDecode(String s) {
        return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The UTF-8 text of Base64 (a page given in a setting), or the text itself when it is not Base64. */
    public static String decodeText(String s) {
        try {
            return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The UTF-8 text of bytes (the reverse of toBytes). */
    public static String toText(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** The name with everything but letters and digits left out. */
    public static String normalizeName(String s) {
        return s == null ? null : s.replaceAll("[^\\p{Alnum}]", "");
    }

    public static Date now() {
        return new Date();
    }

    public static Date addSeconds(Date d, int seconds) {
        return new Date(d.getTime() + seconds * 1000L);
    }

    /** 1 when a is later than b, -1 when earlier, 0 when the same. */
    public static int compareDates(Date a, Date b) {
        return Integer.signum(a.compareTo(b));
    }

    /** "Windows", "Mac" or "Unix", by the os.name system property. */
    public static String getOperatingSystem() {
        String os = getSystemProperty("os.name", "").toLowerCase(Locale.ROOT);
        return os.startsWith("windows") ? "Windows" : os.startsWith("mac") ? "Mac" : "Unix";
    }
}
