package ValleLin;

/**
 * Reads the binding of a column: the path (names separated by '.') its value is found at in
 * a row. Text with quotes or escapes is no path.
 */
public final class BindingLookup {
    /** A compiled path. */
    public static final class Path {
        private final String[] names;

        Path(String[] names) {
            this.names = names;
        }

        /** The whole path, then its last name. */
        String[] candidates() {
            String whole = String.join(".", this.names);
            return this.names.length > 1 ? new String[] { whole, this.names[this.names.length - 1] } : new String[] { whole };
        }

        @Override
        public String toString() {
            return String.join(".", this.names);
        }
    }

    private BindingLookup() {
    }

    /** The path of an expression, null when it is none. */
    public static Path lookup(String expression) {
        if (StringUtil.isEmpty(expression) || expression.trim().isEmpty() || expression.matches(".*[\\\\\"'\\[\\]`].*")) {
            return null;
        }
        String[] names = StringUtil.split(expression, '.');
        return names.length == 0 ? null : new Path(names);
    }
}
