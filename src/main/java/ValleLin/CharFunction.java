/*
 * Returns the one-character string for a code from 0 to 255, and null for null or out-of-range
 * input.
 */
package ValleLin;

public class CharFunction extends ScalarFunction {
    
    public CharFunction() {
        super("CHAR", java.sql.Types.VARCHAR, 1, 1);
    }
    
    @Override
    public Object evaluate(final CallContext ctx, final Object[] args) throws Exception {
        checkArgs(args);
        if (isNull(args[0])) {
            return null;
        }
        final int c = converter.toInt(args[0], -1);
        if (c >= 0 && c <= 255) {
            // For example, 65 yields "A".
            return "" + (char)c;
        }
        return null;
    }
}
