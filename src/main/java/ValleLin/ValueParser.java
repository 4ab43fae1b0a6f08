package ValleLin;

/** Reads numbers out of text. */
public final class ValueParser {
    private ValueParser() {
    }

    /**
     * The whole number (optional spaces and sign, then digits) at position[0] of the text;
     * position[0] moves past it. Without digits there it is 0 and the position stays.
     */
    public static int readInt(String text, int[] position) {
        if (text == null) {
            return 0;
        }
        int i = position[0];
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        boolean negative = i < text.length() && text.charAt(i) == '-';
        if (i < text.length() && (text.charAt(i) == '-' || text.charAt(i) == '+')) {
            i++;
        }
        long value = 0;
        int start = i;
        while (i < text.length() && Character.isDigit(text.charAt(i)) && value <= Integer.MAX_VALUE) {
            value = value * 10 + (text.charAt(i) - '0');
            i++;
        }
        if (i == start) {
            return 0;
        }
        position[0] = i;
        return (int) Math.min(negative ? -value : value, Integer.MAX_VALUE);
    }
}
