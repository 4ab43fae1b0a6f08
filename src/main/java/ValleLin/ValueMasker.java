package ValleLin;

/** Hides a secret value, such as a page token, for the log. */
public class ValueMasker {
    public static final int DEFAULT_MODE = 0;

    /** DEFAULT_MODE keeps a few first characters; another mode gives only the kind. */
    public String mask(String value, String kind, int mode) {
        if (value == null) {
            return null;
        }
        int keep = mode == DEFAULT_MODE ? Math.min(4, value.length() / 2) : 0;
        return keep == 0 ? "[" + kind + "]" : value.substring(0, keep) + "*".repeat(value.length() - keep);
    }
}
