package ValleLin;

/** A column given a value by an INSERT. */
public class InsertableColumn extends ColumnInfo {
    public InsertableColumn(Column column) {
        super(column.getIndex(), column.c(), column.d(), column.e(), column.g(), column.i(), column.j(), column.k(), column.l(), column.m(),
            column.o(), column.p(), column.q(), column.r(), column.s(), column.t(), column.u(), column.v(), column.w(), column.y());
    }

    /** Whether the table needs this column's value to insert a row (other:isRequiredOnInsert). */
    public boolean isRequired() {
        return ServiceOptions.isRequiredOnInsert(this);
    }
}
