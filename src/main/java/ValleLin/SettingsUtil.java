package ValleLin;

import java.util.Hashtable;

/**
 * The driver's string helper (StringUtil) under the name the OAuth and Azure files use, with the
 * helpers they call on option items (ResultRow) and certificate store types.
 */
public class SettingsUtil extends StringUtil {
    /** The certificate store types by their codes (OAuthJWTCertType): a name's index is its code. */
    public static final String[] CERT_STORE_TYPES = { "USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB", "PEMKEY_FILE", "PEMKEY_BLOB" };

    protected SettingsUtil() {
    }

    /** The code of a certificate store type name; 0 for none, -1 for a name that is not known. */
    public static int parseCertStoreType(String name) {
        if (isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < CERT_STORE_TYPES.length; i++) {
            if (CERT_STORE_TYPES[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    public static int parseCertType(String name) {
        return parseCertStoreType(name);
    }

    /** The options whose names match a pattern such as "param:*", by their names without the prefix. */
    public static Hashtable<String, String> getMatchingValues(ResultRow options, String pattern) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        int prefix = pattern.indexOf('*');
        for (String name : options.keys(pattern)) {
            if (options.get(name) != null) {
                result.put(name.substring(prefix), options.get(name));
            }
        }
        return result;
    }

    public static Hashtable<String, String> getMatching(ResultRow options, String pattern) {
        return getMatchingValues(options, pattern);
    }

    /** Copies the attributes of source that target does not have. */
    public static void mergeProperties(ResultRow target, ResultRow source) {
        copyConfig(source, target, false);
    }

    /** Copies the attributes of from into to; those to already has only when overwrite. */
    public static void copyConfig(ResultRow from, ResultRow to, boolean overwrite) {
        for (String name : from.keys()) {
            if (overwrite || StringUtil.isEmpty(to.get(name))) {
                to.put(name, from.get(name));
            }
        }
    }

    /** Where an error answer's message and code are (the paths ConnectionProperties' item requests read). */
    public static void setErrorPaths(ResultRow item, String[] messagePaths, String[] codePaths) {
        item.put("errormessagepath", String.join(",", messagePaths));
        item.put("errorcodepath", String.join(",", codePaths));
    }
}
