package ValleLin;

/** A column given a value by an INSERT. */
public class InsertableColumn extends ColumnInfo {
    public InsertableColumn(Column column) {
        super(column.getIndex(), column.catalogName(), column.schemaName(), column.tableName(), column.columnName(), column.sqlType(), column.nullability(), column.precision(), column.scale(), column.displaySize(),
            column.autoIncrement(), column.caseSensitive(), column.currency(), column.readOnly(), column.searchable(), column.writable(), column.definitelyWritable(), column.typeName(), column.className(), column.attributeList());
    }

    /** Whether the table needs this column's value to insert a row (other:isRequiredOnInsert). */
    public boolean isRequired() {
        return ServiceOptions.isRequiredOnInsert(this);
    }
}
