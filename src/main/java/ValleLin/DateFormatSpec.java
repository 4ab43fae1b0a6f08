package ValleLin;

/**
 * The patterns date values are written with: timestamps, dates and times; a pattern left null
 * writes "yyyy-MM-dd HH:mm:ss". (The first constructor value names the format.)
 */
public class DateFormatSpec {
    public final String name;
    public final String timestampPattern;
    public final String datePattern;
    public final String timePattern;

    public DateFormatSpec(String name, String timestampPattern, String datePattern, String timePattern) {
        this.name = name;
        this.timestampPattern = timestampPattern;
        this.datePattern = datePattern;
        this.timePattern = timePattern;
    }
}
