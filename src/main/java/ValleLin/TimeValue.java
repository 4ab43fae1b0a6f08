package ValleLin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date, time or timestamp value. Patterns may use the .NET spellings "fff" (fraction of a
 * second) and "zzz" (offset such as +01:00); a trailing unquoted Z stands for UTC.
 */
public class TimeValue {
    public static final int TIMESTAMP = 0;
    public static final int DATE = 1;
    public static final int TIME = 2;

    private ZonedDateTime value;
    private final int kind;

    public TimeValue(ZonedDateTime value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public static TimeValue now() {
        return new TimeValue(ZonedDateTime.now(), TIMESTAMP);
    }

    public static TimeZone getTimeZone(String id) {
        try {
            return TimeZone.getTimeZone(ZoneId.of(id.trim()));
        } catch (Exception e) {
            return TimeZone.getTimeZone(id);
        }
    }

    /** Reads ISO text (date, time, timestamp, with or without offset); local text is taken in the JVM's zone, or UTC when utc is set. */
    public static TimeValue parse(String text, boolean dateOnly, boolean utc) throws ConnectorException {
        ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
        TimeValue v = parse(text, new String[0], zone);
        if (v == null) {
            throw ErrorFactory.create(ErrorCategory.USAGE, "The value [{0}] is not a valid date or time.", text);
        }
        return dateOnly ? new TimeValue(v.value, DATE) : v;
    }

    /** Reads text with the given patterns first, then ISO forms; null when nothing matches. */
    public static TimeValue parse(String text, String[] patterns, ZoneId zone) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        for (String p : patterns) {
            try {
                TemporalAccessor a = formatter(p).parse(t);
                return new TimeValue(toZoned(a, zone), TIMESTAMP);
            } catch (DateTimeParseException | IllegalArgumentException ignored) {
                // try the next pattern
            }
        }
        try {
            return new TimeValue(OffsetDateTime.parse(t, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toZonedDateTime(), TIMESTAMP);
        } catch (DateTimeParseException ignored) {
            // not with an offset
        }
        try {
            return new TimeValue(OffsetDateTime.parse(t, formatter("yyyy-MM-dd'T'HH:mm:ss.fffZ")).toZonedDateTime(), TIMESTAMP);
        } catch (DateTimeParseException ignored) {
            // not with a numeric offset
        }
        try {
            return new TimeValue(LocalDateTime.parse(t.replace(' ', 'T')).atZone(zone), TIMESTAMP);
        } catch (DateTimeParseException ignored) {
            // not a local timestamp
        }
        try {
            return new TimeValue(LocalDate.parse(t).atStartOfDay(zone), DATE);
        } catch (DateTimeParseException ignored) {
            // not a date
        }
        try {
            return new TimeValue(LocalTime.parse(t).atDate(LocalDate.of(1970, 1, 1)).atZone(zone), TIME);
        } catch (DateTimeParseException ignored) {
            return null;
        }
    }

    private static ZonedDateTime toZoned(TemporalAccessor a, ZoneId zone) {
        LocalDate date = a.isSupported(ChronoField.EPOCH_DAY) ? LocalDate.from(a) : LocalDate.of(1970, 1, 1);
        LocalTime time = a.isSupported(ChronoField.NANO_OF_DAY) ? LocalTime.from(a) : LocalTime.MIDNIGHT;
        if (a.isSupported(ChronoField.OFFSET_SECONDS)) {
            return ZonedDateTime.of(date, time, ZoneOffset.ofTotalSeconds(a.get(ChronoField.OFFSET_SECONDS)));
        }
        return ZonedDateTime.of(date, time, zone);
    }

    /** A java.time formatter for a pattern with the .NET spellings. */
    public static DateTimeFormatter formatter(String pattern) {
        String p = pattern.replace("fff", "SSS").replace("zzz", "XXX");
        if (p.endsWith("Z") && !p.endsWith("'Z'")) {
            p = p.substring(0, p.length() - 1) + "X";
        }
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p).toFormatter(Locale.US);
    }

    public String format(String pattern) {
        ZonedDateTime v = pattern.endsWith("Z") && !pattern.endsWith("'Z'") ? this.value.withZoneSameInstant(ZoneOffset.UTC) : this.value;
        return formatter(pattern).format(v);
    }

    /** Written with a pattern, in UTC when utc, else in the value's own zone. */
    public String format(String pattern, boolean utc) {
        return formatter(pattern).format(utc ? this.value.withZoneSameInstant(ZoneOffset.UTC) : this.value);
    }

    public void addMinutes(int minutes) {
        this.value = this.value.plusMinutes(minutes);
    }

    public int getKind() {
        return this.kind;
    }

    public Instant toInstant() {
        return this.value.toInstant();
    }

    public ZonedDateTime toZoned() {
        return this.value;
    }

    public long toEpochSeconds() {
        return this.value.toEpochSecond();
    }
}
