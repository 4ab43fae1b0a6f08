/*
 * A row cursor over a RowReader that presents the query's select columns rather than the reader's
 * raw columns. After construction, optional setters supply the binder, resolver, data accessor,
 * name map and display-name flag, and init must then run before any reads. init builds one
 * metadata entry and optional accessor per select column, then maps each select column to a reader
 * position by matching lower-cased names, prefixed with a table name for unions and joins. Each
 * move resets the shared DataAccessor and updates a local row counter. Reads go through an
 * accessor or straight to the reader, then through type conversion.
 */
package ValleLin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class QueryResultSet extends AbstractCursor implements RowCursor
{
    /**
     * With a null queryInfo, subject and selectColumns stay null, so init builds zero columns.
     * currentRow starts at -1, before the first row.
     */
    public QueryResultSet(final ResultContext source, final QueryInfo queryInfo, final RowReader reader) {
        super(source, reader);
        this.reader = reader;

        query = queryInfo;

        if (query != null) {
            subject = query.getSubject();
            selectColumns = query.getColumns();
        }

        useDisplayNames = false;
        currentRow = -1;
    }

    /**
     * Must be set before init; init only creates a default AccessorBinder when none has been set.
     */
    public void setBinder(final AccessorBinder binder) {
        this.binder = binder;
    }

    /**
     * Must be set before init whenever a column falls through to createColumnInfo, because
     * findColumnInfo calls the resolver without a null check.
     */
    public void setResolver(final ColumnResolver columnResolver) {
        resolver = columnResolver;
    }

    /**
     * A DataAccessor set here replaces the default that init would otherwise build from the
     * source, query and reader columns.
     */
    public void setDataAccessor(final DataAccessor dataAccessor) {
        this.dataAccessor = dataAccessor;
    }

    /**
     * Read only in buildColumnIndex, so it must be set before init to affect matching.
     */
    public void setUseDisplayNames(final boolean flag) {
        useDisplayNames = flag;
    }

    /**
     * Read during init by buildColumnIndex and findColumnByName, so changes made later do not
     * alter the column mapping already built.
     */
    public void setNameMap(final Hashtable<String, String> names) {
        nameMap = names;
    }

    /**
     * The DataAccessor is attached before buildColumns because binding and field or type lookups
     * there use it. buildColumnIndex must follow buildColumns because it reads columnAccessors.
     */
    public void init() throws Exception {
        if (dataAccessor == null)
            dataAccessor = new DataAccessor(source, query, reader.getColumns());

        dataAccessor.attach(this);

        if (binder == null)
            binder = new AccessorBinder();

        buildColumns(selectColumns);
        buildColumnIndex();
    }

    /**
     * Counted locally from the moves made through this cursor, not read from the reader: -1 before
     * the first row and again after close.
     */
    @Override
    public int getRowIndex() {
        return currentRow;
    }

    @Override
    public boolean previous() throws Exception {
        if (closed)
            return false;
        try {
            // Reset happens before the reader moves, so it occurs even when the move fails.
            dataAccessor.reset();

            final boolean status = reader.previous();

            if (status == false)
                return false;
            else {
                // Only a successful step changes the counter; stepping back from row 0 leaves it
                // at -1.
                currentRow = currentRow - 1;

                return true;
            }
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    @Override
    public boolean next() throws Exception {
        if (closed)
            return false;

        try {
            dataAccessor.reset();

            final boolean status = reader.next();

            if (status == false)
                return false;
            else {
                currentRow = currentRow + 1;

                return true;
            }
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /**
     * The requested row is stored as given, so currentRow uses whatever numbering reader.moveTo
     * accepts.
     */
    @Override
    public boolean moveTo(final int row) throws Exception {
        if (closed)
            return false;

        try {
            dataAccessor.reset();

            final boolean status = reader.moveTo(row);

            if (status == false)
                return false;
            else {
                currentRow = row;

                return true;
            }
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    @Override
    public void close() throws Exception {
        // Guarded by closed so a second call does nothing. The DataAccessor is reset before its
        // reference is dropped.
        if (closed == false) {
            subject = null;
            selectColumns = null;
            columns = null;
            valueAccessors = null;
            columnIndexes = null;

            dataAccessor.reset();
            dataAccessor = null;

            currentRow = -1;

            super.close();
        }
    }

    @Override
    public Object getValue(final int columnIndex) throws Exception {
        // -99 asks getConvertedValue for the value in its own type, skipping conversion.
        return getConvertedValue(columnIndex, -99, -1);
    }

    @Override
    public Object getValueAt(final int columnIndex, final int targetType) throws Exception {
        return getConvertedValue(columnIndex, targetType, -1);
    }

    /**
     * The tableAlias becomes the column's table alias; the predicate and accessor are not used by
     * this default, which builds the same metadata as a plain column. Subclasses can override it.
     */
    protected Column createAccessorColumn(final int idx, final String tableAlias, final Predicate predicate, final ColumnAccessor accessor) throws Exception {
        return createColumnInfo(idx, tableAlias, predicate);
    }

    /**
     * columnIndexes maps a query column to a reader position, and -1 means unmapped, which yields
     * null. A mapped column with an accessor is computed by a ComputedAccessor or read raw from
     * the reader, then returned as is for -99 or passed to convertValue. Without an accessor,
     * fetchValue reads with a type. Example: columnIndexes[2] = 5 with no accessor and -99 gives
     * reader.getObject(5, columns[2].getType()).
     */
    protected Object getConvertedValue(final int columnIndex, final int targetType, final int conversionMode) throws Exception {
        if (reader == null)
            return null;

        //
        // convert the value from the column type to the desired type
        //
        final int readerIndex = columnIndexes[columnIndex];
        Object result = null;

        if (readerIndex > -1) {
            final ColumnAccessor accessor = columnAccessors[columnIndex];

            if (accessor != null) {
                final int originalType = columns[columnIndex].getType();
                Object value;

                if (accessor instanceof ComputedAccessor) {
                    try {
                        value = accessor.getValue(dataAccessor, reader);
                    } catch (Exception e) {
                        if (logger != null)
                            logger.log(0, LogCategory.DATA, e);

                        throw ExceptionFactory.wrap(e);
                    }
                } else
                    value = reader.getObject(readerIndex);

                // The raw value skips convertValue entirely, so no conversion error can arise for
                // -99.
                if (targetType == -99)
                    return value; //use original type

                return convertValue(targetType, conversionMode, value, accessor, originalType);
            }
            result = fetchValue(columnIndex, targetType, readerIndex);
        }

        return result;
    }

    /**
     * Hook for subclasses. Returning true makes buildColumnIndex give -1 to every column that has
     * an accessor, so getConvertedValue returns null for those columns.
     */
    protected boolean shouldSkipConversion() {
        return false;
    }

    protected Object fetchValue(final int columnIndex, final int targetType, final int readerIndex) throws ConnectorException {
        try {
            Object result;

            // For -99, the column's declared type is used when metadata exists. columns[i] can be
            // null when createColumnInfo found nothing, and then the reader's own type is used.
            if (targetType == -99) {
                final Column col = columns[columnIndex];

                if (col != null)
                    result = reader.getObject(readerIndex, col.getType());
                else
                    result = reader.getObject(readerIndex);
            } else
                result = reader.getObject(readerIndex, targetType);

            return result;
        } catch (Exception ce) {
            throw ExceptionFactory.wrap(ce);
        }
    }

    /**
     * On conversion failure there are three outcomes. For a type isTypeAllowed accepts, the error
     * is logged and null returned. With hideCustomerData, a new error names the column and both
     * type names but not the value. Otherwise the original exception is rethrown.
     */
    protected Object convertValue(final int targetType, final int conversionMode, final Object value, final ColumnAccessor accessor, final int originalType) throws Exception {
        Object result;

        try {
            result = dataAccessor.getConverter().convert(value, targetType, conversionMode, null);

        } catch (Exception e) {
            // for allowed types ignore any type match errors and return null
            if (isTypeAllowed(targetType)) {
                if (logger != null)
                    logger.log(0, LogCategory.DATA, e);

                return null;
            }

            if (hideCustomerData) {
                final String name = accessor.getSource(dataAccessor).getName();
                final StringBuffer errmsg = new StringBuffer();

                errmsg.append("Error obtaining value for column '");
                errmsg.append(name);
                errmsg.append("'. Failed to convert ");
                errmsg.append(" to datatype: '");
                errmsg.append(TypeNames.getTypeName(targetType));
                errmsg.append("'. The original datatype of the column is: '");
                errmsg.append(TypeNames.getTypeName(originalType));
                errmsg.append("'.");

                throw ErrorFactory.create(ErrorCategory.CORE, errmsg.toString());
            }
            throw e;
        }
        return result;
    }

    /**
     * Metadata comes from the accessor's type info, with the alias serving as both column name and
     * label, empty catalog and schema, and no table.
     */
    protected Column buildColumnInfo(final int idx, final Predicate curColumn, final ColumnAccessor accessor) throws Exception {
        final ValueTypeInfo typeInfo = accessor.getTypeInfo(dataAccessor);
        String catalog = "", schema = "", table = null, tableAlias = null, typeName;
        String columnName, columnAlias;

        columnName = columnAlias = curColumn.getAlias();
        typeName = null;

        return new TemplateEntry(idx, catalog, schema, table, tableAlias, columnName, columnAlias, TypeMapper.toSqlType(typeInfo.type), 0, typeInfo.precision, typeInfo.scale, typeInfo.displaySize, false, false, false, true, true, false, false, typeName, table, (List) null);
    }

    /**
     * Fills columns and columnAccessors at the same indexes as selectColumns, so index i means the
     * same column in getValue. CalculationPredicate and ExpressionPredicate columns are bound to
     * accessors, and StarPredicate gets default type metadata. Anything left without metadata
     * falls back to createColumnInfo, which may return null.
     */
    private void buildColumns(final ItemList<Predicate> selectColumns) throws Exception {
        final int n = (selectColumns == null) ? 0 : selectColumns.size();

        columns = new Column[n];
        columnAccessors = new ColumnAccessor[n];

        for (int i = 0; i < n; i++) {
            final Predicate curColumn = selectColumns.get(i);
            final Aggregate table = curColumn.getAggregate();
            Column column = null;
            final String cursorName = (table == null) ? null : table.getName();

            if (curColumn instanceof CalculationPredicate) {
                final ColumnAccessor accessor = binder.bind(curColumn);
                FieldInfo field = null;

                if (accessor instanceof FieldAccessor)
                    field = ((FieldAccessor)accessor).getField(dataAccessor);

                // A hidden field gets neither metadata nor an accessor here, so it falls back to
                // createColumnInfo and is read straight from the reader like a plain column.
                if ((field == null) || (field.isHidden() == false)) {
                    column = createAccessorColumn(i, cursorName, curColumn, accessor);

                    columnAccessors[i] = accessor;
                }
            } else if (curColumn instanceof ExpressionPredicate) {
                final int idx = i;

                // An ExpressionPredicate that binds to no accessor keeps a null slot and takes the
                // createColumnInfo fallback below.
                columnAccessors[idx] = binder.bind(curColumn);
                if (columnAccessors[idx] != null)
                    column = buildColumnInfo(idx, curColumn, columnAccessors[idx]);
            } else if (curColumn instanceof StarPredicate) {
                final ValueTypeInfo typeInfo = ValueTypeInfo.DEFAULT;

                column = new TemplateEntry(i, "", "", null, null, curColumn.getAlias(), curColumn.getAlias(), TypeMapper.toSqlType(typeInfo.type), 0, typeInfo.precision, typeInfo.scale, typeInfo.displaySize, false, false, false, true,
                            true, false, false, null, null, (List) null);
            }

            if (column == null)
                column = createColumnInfo(i, cursorName, curColumn);

            columns[i] = column;
        }
    }

    /**
     * Returns the mapped name when the map has one and the input unchanged otherwise; null stays
     * null.
     */
    private String mapName(final String name) {
        if ((nameMap != null) && (name != null)) {
            final String mapped = nameMap.get(name);

            return (mapped != null) ? mapped : name;
        } else
            return name;
    }

    /**
     * Searches the reader only for names the map actually renames. For example, with nameMap
     * {"Qty" -> "QUANTITY"}, "Qty" finds the reader column labelled "quantity", ignoring case. The
     * first match in reader order wins.
     */
    private Column findColumnByName(final String name) throws Exception {
        if ((nameMap != null) && (name != null) && (reader != null)) {
            final String mapped = mapName(name);

            if (StringUtil.isEqual(mapped, name))
                return null;

            final Column[] cols = reader.getColumns();

            if (cols == null)
                return null;

            for (final Column cur : cols)
                if (mapped.equalsIgnoreCase(cur.getColumnLabel()))
                    return cur;
        }
        return null;
    }

    /**
     * The resolver is tried first; the name-map lookup on the alias is only a fallback.
     */
    private Column findColumnInfo(final Aggregate aggregate, final Predicate curColumn) throws Exception {
        Column result = resolver.resolve(aggregate, curColumn);

        if (result == null)
            result = findColumnByName(curColumn.getAlias());
        return result;
    }

    /**
     * Phase one maps each reader column's lower-cased label, or its name when the label is null,
     * to its position. For unions and joins, the key is prefixed with the table alias or subject
     * name, as in "orders.id". Phase two builds a matching key for each select column and looks it
     * up, storing -1 when nothing matches.
     */
    private void buildColumnIndex() throws Exception {
        final boolean prefixColumns = (query != null) && (query.isUnion() || query.isJoin());
        HashMap<String, Integer> positions = null;

        if (reader != null)
            try {
                final Column[] readerColumns = reader.getColumns();

                if ((readerColumns != null) && (readerColumns.length > 0)) {
                    positions = new HashMap<>();

                    int j = 0;

                    for (final Column readerColumn : readerColumns) {
                        // Columns with neither label nor name get no key, but j still advances so
                        // stored positions remain true reader indexes.
                        if ((readerColumn != null) && ((readerColumn.getColumnLabel() != null) || (readerColumn.getColumnName() != null))) {
                            String key = (readerColumn.getColumnLabel() != null) ? readerColumn.getColumnLabel().toLowerCase() : readerColumn.getColumnName().toLowerCase();

                            if (prefixColumns) {
                                String aggregate = readerColumn.getTableAlias();

                                if (StringUtil.isEmpty(aggregate))
                                    aggregate = (subject != null) ? subject.getName() : null;
                                if (StringUtil.isEmpty(aggregate) == false)
                                    key = aggregate.toLowerCase() + "." + key;
                                // When keys repeat, only the first reader column is kept, so a
                                // duplicate name resolves to the leftmost position.
                                if (positions.containsKey(key) == false)
                                    positions.put(key, Integer.valueOf(j));
                            } else if (positions.containsKey(key) == false)
                                positions.put(key, Integer.valueOf(j));
                        }
                        j++;
                    }
                }
            } catch (Exception ex) {
                throw ExceptionFactory.wrap(ex);
            }

        final Aggregate aggregate = subject;
        final int n = (selectColumns == null) ? 0 : selectColumns.size();

        columnIndexes = new int[n];

        for (int i = 0; i < n; i++) {
            final Predicate col = selectColumns.get(i);

            if ((columnAccessors[i] != null) && shouldSkipConversion())
                columnIndexes[i] = -1;
            else {
                Object position = null;

                if (positions != null) { // if no columns then nothing to do
                    // The key is the mapped alias when a name map exists, otherwise the alias or
                    // the column name depending on useDisplayNames. The prefix comes from the
                    // column's own aggregate, falling back to the subject.
                    if (col instanceof ColumnPredicate) {
                        String key;

                        if ((nameMap != null) && (col.getAlias() != null))
                            key = mapName(col.getAlias());
                        else
                            key = (useDisplayNames) ? col.getAlias() : col.getColumnName();
                        if (prefixColumns) {
                            Aggregate agg = col.getAggregate();

                            if (agg == null)
                                agg = aggregate;
                            if (agg != null) {
                                final String tableName = agg.getName();

                                if (StringUtil.isEmpty(tableName) == false)
                                    key = tableName.toLowerCase() + "." + key;
                            }
                        }
                        if (key != null)
                            position = positions.get(key.toLowerCase());
                    } else if (col instanceof CalculationPredicate) {
                        String key;

                        // Calculated columns always use their mapped alias and take only the
                        // subject as prefix, never their own aggregate.
                        key = mapName(col.getAlias());
                        if (prefixColumns && (aggregate != null)) {
                            final String tableName = aggregate.getName();

                            if (StringUtil.isEmpty(tableName) == false)
                                key = tableName.toLowerCase() + "." + key;
                        }
                        position = positions.get(key.toLowerCase());
                    } else {
                        Aggregate columnTable = col.getAggregate();

                        if (columnTable == null)
                            columnTable = aggregate;

                        // The mapped alias is used when present; otherwise the label from resolved
                        // metadata supplies the key.
                        String key = mapName(col.getAlias());

                        if (key == null) {
                            final Column colInfo = findColumnInfo(columnTable, col);

                            if (colInfo != null)
                                key = colInfo.getColumnLabel();
                        }
                        if (prefixColumns && (columnTable != null)) {
                            final String tableName = columnTable.getName();

                            if (StringUtil.isEmpty(tableName) == false)
                                key = tableName.toLowerCase() + "." + key;
                        }
                        if (key != null)
                            position = positions.get(key.toLowerCase());
                    }
                }

                // Any column not found in the reader, including every column when the reader has
                // no columns, gets -1 and reads as null.
                columnIndexes[i] = (position != null) ? ((Integer)position).intValue() : -1;
            }
        }
    }

    /**
     * Metadata is looked up first with no aggregate, then with the subject. ColumnPredicate takes
     * its column name and other kinds their alias, and when both name and alias are null, the
     * metadata's name and label are used. For unions, the copy is marked read-only and not
     * writable. Without metadata, null is returned and stored as is.
     */
    private Column createColumnInfo(final int idx, final String tableAlias, final Predicate curColumn) throws Exception {
        Column info;

        // Check if this column is coming from the metaData
        info = findColumnInfo(null, curColumn);

        if (info == null)
            info = findColumnInfo(subject, curColumn);

        String columnName = (curColumn instanceof ColumnPredicate) ? curColumn.getColumnName() : curColumn.getAlias();
        String columnAlias = curColumn.getAlias();

        if ((columnName == null) && (columnAlias == null) && (info != null)) {
            columnName = info.getColumnName();
            columnAlias = info.getColumnLabel();
        }

        if (info != null) {
            String catalogName, schemaName, tableName, typeName;

            catalogName = info.getCatalogName();
            schemaName = info.getSchemaName();
            tableName = info.getTableName();
            typeName = info.getTypeName();

            if (query.isUnion())
                return new TemplateEntry(idx, catalogName, schemaName, tableName, tableAlias, columnName, columnAlias, info.getType(), info.getNullability(), info.getPrecision(), info.getScale(),
                            info.getDisplaySize(), info.isAutoIncrement(), info.isCaseSensitive(), info.isCurrency(), true, info.isSearchable(), false, false, typeName, info.getClassName(), info.attributeList());
            else
                return new TemplateEntry(idx, catalogName, schemaName, tableName, tableAlias, columnName, columnAlias, info.getType(), info.getNullability(), info.getPrecision(), info.getScale(),
                            info.getDisplaySize(), info.isAutoIncrement(), info.isCaseSensitive(), info.isCurrency(), info.isReadOnly(), info.isSearchable(), info.isWritable(), info.isDefinitelyWritable(), typeName, info.getClassName(), info.attributeList());
        } else
            return null;
    }

    protected int[] columnIndexes; // reader column index for each query column
    protected ColumnAccessor[] columnAccessors; // accessor for specific columns, null for default
    /**
     * Shared with every accessor for value and type lookups, and reset on each move and on close.
     */
    protected DataAccessor dataAccessor;
    protected final RowReader reader; // the rows read, as the inner cursor
    /**
     * May be null, in which case the cursor has no select columns.
     */
    private final QueryInfo query;
    /**
     * Default table used for key prefixes and the second metadata lookup; cleared on close.
     */
    private Aggregate subject;
    /**
     * Its order fixes the column index callers pass to getValue.
     */
    private ItemList<Predicate> selectColumns;
    private AccessorBinder binder;
    private ColumnResolver resolver;
    private boolean useDisplayNames; // whether to match by display name instead of column name
    /**
     * Zero-based position maintained by next, previous and moveTo.
     */
    private int currentRow;
    private Hashtable<String, String> nameMap; // maps the query name of a column to its
    // reader name, may be null
}
