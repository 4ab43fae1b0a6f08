package ValleLin;

import java.time.LocalDateTime;

/** Writes a LocalDateTime with a pattern (the .NET spellings of TimeValue.formatter allowed). */
public final class LocalDateTimeFormatter {
    private LocalDateTimeFormatter() {
    }

    public static String format(LocalDateTime value, String pattern) {
        return TimeValue.formatter(pattern).format(value);
    }
}
