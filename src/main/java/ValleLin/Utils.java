package ValleLin;

/**
 * The driver's string helper (StringUtil) under the name OAuthFlowHelper uses, with the one
 * option helper it calls.
 */
public class Utils extends StringUtil {
    protected Utils() {
    }

    /** Sets an option when the value is given; an empty value leaves what is there. */
    public static void putProperty(ResultRow options, String name, String value) {
        if (!isEmpty(value)) {
            options.put(name, value);
        }
    }
}
