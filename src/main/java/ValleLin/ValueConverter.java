package ValleLin;

import java.math.BigDecimal;

/** Reads a function argument as a number; null gives the default, and text that is no number fails. */
public class ValueConverter {
    public static double toDouble(Object value, double defaultValue) {
        return value == null ? defaultValue : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
    }

    public static int toInt(Object value, int defaultValue) {
        return value == null ? defaultValue : value instanceof Number ? ((Number) value).intValue() : new BigDecimal(value.toString().trim()).intValue();
    }
}
