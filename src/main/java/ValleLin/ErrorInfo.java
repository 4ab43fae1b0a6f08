package ValleLin;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an error says: message, vendor code, category and named details.
 */
public class ErrorInfo {
    private final String message;
    private final int code;
    private final ErrorCategory category;
    private final Dialect dialect;
    private final Map<String, String> properties;

    private ErrorInfo(Builder b) {
        this.message = b.message;
        this.code = b.code;
        this.category = b.category;
        this.dialect = b.dialect;
        this.properties = b.properties;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public ErrorCategory getCategory() {
        return this.category;
    }

    public Dialect getDialect() {
        return this.dialect;
    }

    public String getProperty(String name) {
        return this.properties.get(name);
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public static class Builder {
        private String message;
        private int code;
        private ErrorCategory category = ErrorCategory.CORE;
        private Dialect dialect = Dialect.NATIVE;
        private final Map<String, String> properties = new LinkedHashMap<String, String>();

        public Builder() {
        }

        public Builder(String message) {
            this.message = message;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /** Sets the message from a MessageFormat pattern; quotes in the pattern stay as they are. */
        public Builder format(String pattern, Object... args) {
            this.message = ErrorInfo.format(pattern, args);
            return this;
        }

        public Builder messageFormat(String pattern, Object... args) {
            return format(pattern, args);
        }

        public Builder property(String name, String value) {
            this.properties.put(name, value);
            return this;
        }

        public Builder withDetail(String name, String value) {
            return property(name, value);
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder withCode(int code) {
            return code(code);
        }

        public Builder dialect(Dialect dialect) {
            this.dialect = dialect;
            return this;
        }

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }
    }

    static String format(String pattern, Object... args) {
        if (args == null || args.length == 0) {
            return pattern;
        }
        return new MessageFormat(pattern.replace("'", "''")).format(args);
    }

    public ErrorInfo(ErrorCategory category, int code, String message) {
        this(new Builder(message).code(code).category(category));
    }
}
