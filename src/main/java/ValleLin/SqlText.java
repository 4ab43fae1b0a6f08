package ValleLin;

/** Pieces of SQL text: empty, or the same but for spacing and parentheses outside quoted text. */
public class SqlText {
    private SqlText() {
    }

    public static boolean isEmpty(String sql) {
        return sql == null || sql.trim().isEmpty();
    }

    public static boolean isSame(String a, String b) {
        return a != null && b != null && strip(a).equals(strip(b));
    }

    private static String strip(String sql) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (char c : sql.toCharArray()) {
            quoted ^= c == '\'';
            if (quoted || c != '(' && c != ')' && !Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
