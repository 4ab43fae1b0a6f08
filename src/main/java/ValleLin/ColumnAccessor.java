package ValleLin;

/** Reads one value of the current row: a column of the reader, or a value computed from the row. */
public interface ColumnAccessor {
    Object getValue(DataAccessor data, RowReader reader) throws Exception;

    /** Where the value comes from (its name is the one errors give). */
    FieldInfo getSource(DataAccessor data);

    ValueTypeInfo getTypeInfo(DataAccessor data) throws Exception;
}
