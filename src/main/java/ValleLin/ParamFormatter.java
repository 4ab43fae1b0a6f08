package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** Writes a URL for the log with the values of its secret query parameters hidden. */
public class ParamFormatter {
    private List<String> hiddenParams = new ArrayList<String>();

    public void setHiddenParams(List<String> hiddenParams) {
        this.hiddenParams = hiddenParams == null ? new ArrayList<String>() : hiddenParams;
    }

    /** The URL with each hidden parameter's value as "****" (style "key_value": name=value pairs). */
    public String format(String url, String style) {
        int q = url.indexOf('?');
        if (q < 0 || !"key_value".equals(style)) {
            return url;
        }
        StringBuilder b = new StringBuilder(url.substring(0, q + 1));
        for (String pair : StringUtil.split(url.substring(q + 1), '&')) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            boolean hidden = this.hiddenParams.stream().anyMatch(StringUtil.urlDecode(name)::equalsIgnoreCase);
            b.append(b.length() > q + 1 ? "&" : "").append(hidden ? name + "=****" : pair);
        }
        return b.toString();
    }
}
