package ValleLin;

import java.util.Map;

/** Opens a connection from a connection string of Name=Value; settings. */
public class ConnectorFactory {
    private ConnectorFactory() {
    }

    public static Connector create(String connectionString) {
        return new Connector(parse(connectionString));
    }

    /** Name=Value pairs separated by ';'; a value may be quoted with ' or ". */
    public static Map<String, String> parse(String s) {
        Map<String, String> settings = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        int i = 0;
        while (i < s.length()) {
            int eq = s.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String name = s.substring(i, eq).trim();
            int j = eq + 1;
            String value;
            if (j < s.length() && (s.charAt(j) == '\'' || s.charAt(j) == '"')) {
                int end = s.indexOf(s.charAt(j), j + 1);
                end = end < 0 ? s.length() : end;
                value = s.substring(j + 1, end);
                j = s.indexOf(';', end);
                j = j < 0 ? s.length() : j;
            } else {
                int end = s.indexOf(';', j);
                end = end < 0 ? s.length() : end;
                value = s.substring(j, end).trim();
                j = end;
            }
            if (!name.isEmpty()) {
                settings.put(name, value);
            }
            i = j + 1;
        }
        return settings;
    }
}
