package ValleLin;

import java.time.ZoneId;

/** The accessor of a column that holds no date or time. */
public final class ValueAccessorFactory {
    private ValueAccessorFactory() {
    }

    public static ColumnAccessor create(ResultContext context, Column column) {
        return new FieldAccessor(column, new String[0], ZoneId.systemDefault());
    }
}
