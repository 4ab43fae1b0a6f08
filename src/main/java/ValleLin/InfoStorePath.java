package ValleLin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the address of a REST resource: the service's base URL, a path and query parameters.
 */
public class InfoStorePath {
    private final String base;
    private String path = "";
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

    public InfoStorePath() {
        this("");
    }

    public InfoStorePath(String base) {
        this.base = base == null ? "" : base;
    }

    public InfoStorePath copy() {
        InfoStorePath p = new InfoStorePath(this.base);
        p.path = this.path;
        p.parameters.putAll(this.parameters);
        return p;
    }

    /** Appends path segments, each encoded. */
    public InfoStorePath appendPath(String[] segments) {
        StringBuilder sb = new StringBuilder(this.path);
        for (String s : segments) {
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
                sb.append('/');
            }
            sb.append(encode(s == null ? "" : s).replace("+", "%20"));
        }
        this.path = sb.toString();
        return this;
    }

    /** Appends a path as it is written, slashes included. */
    public InfoStorePath appendPath(String rawPath) {
        String p = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        this.path = this.path.isEmpty() || this.path.endsWith("/") ? this.path + p : this.path + "/" + p;
        return this;
    }

    /** Adds a query parameter; a null value is left out. */
    public InfoStorePath addQuery(String name, String value) {
        if (value != null) {
            this.parameters.put(name, value);
        }
        return this;
    }

    public boolean hasParameter(String name) {
        return this.parameters.containsKey(name);
    }

    public void setParameter(String name, String value) {
        this.parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return this.parameters;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : (path.startsWith("/") ? path.substring(1) : path);
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.base).append(this.path);
        char sep = this.path.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : this.parameters.entrySet()) {
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
