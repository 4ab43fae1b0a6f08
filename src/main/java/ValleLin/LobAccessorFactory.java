package ValleLin;

import java.time.ZoneId;

/**
 * The accessor of a DATE, TIME or TIMESTAMP column: its text is read with the schema's
 * PreferredDateFormats first, then as ISO text, in the JVM's time zone.
 */
public final class LobAccessorFactory {
    private LobAccessorFactory() {
    }

    public static ColumnAccessor create(ResultContext context, Column column) {
        return new FieldAccessor(column, ConnectionHandle.dateFormats(context.getConnection().getSettings()), ZoneId.systemDefault());
    }
}
