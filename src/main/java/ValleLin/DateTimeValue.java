package ValleLin;

import java.time.LocalDateTime;

/** A date with a time of day, in no particular time zone. */
public class DateTimeValue {
    /** How the value is written. */
    public static class FormatOptions {
        public String pattern = "yyyy-MM-dd HH:mm:ss";
    }

    private final LocalDateTime value;

    public DateTimeValue(LocalDateTime value) {
        this.value = value;
    }

    public static FormatOptions newFormatOptions() {
        return new FormatOptions();
    }

    public String format(FormatOptions options) {
        return LocalDateTimeFormatter.format(this.value, options.pattern);
    }
}
