package ValleLin;

import java.time.LocalDate;

/** A calendar date, without a time of day. */
public class DateValue {
    private final LocalDate date;

    public DateValue(LocalDate date) {
        this.date = date;
    }

    public static DateValue now() {
        return new DateValue(LocalDate.now());
    }

    public int getYear() {
        return this.date.getYear();
    }

    /** Written with a pattern; a time of day in it is midnight. */
    public String format(String pattern) {
        return LocalDateTimeFormatter.format(this.date.atStartOfDay(), pattern);
    }
}
