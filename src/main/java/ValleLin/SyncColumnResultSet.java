/*
 * Wraps a cursor so that each row carries extra sync columns after the source's own columns. Row
 * movement and row counts go straight to the source. getColumns builds the widened column list
 * once and caches it until reset, and getTypedValue answers the added columns itself while passing
 * every other index through columnMap. The mode flags decide which columns are added: active,
 * start and end by default or in key mode; operation, version and start in operation mode without
 * key mode; and active, start, end, operation and version when withVersion is set without either
 * mode. getColumns must run before getValue, which reads the cached array.
 */
package ValleLin;

import java.sql.Types;

/**
 * A <code>DataCursor</code> decorator that adds the synchronization columns
 * <code>_cdatasync_active</code>, <code>_cdatasync_start</code> and
 * <code>_cdatasync_end</code>, or <code>_cdatasync_operation</code>,
 * <code>_cdatasync_version</code> and <code>_cdatasync_start</code> in operation mode (the first three in key mode).
 */
public class SyncColumnResultSet implements DataCursor
{
    private DataCursor source;

    private Column[] columns;

    /**
     * Maps an output column index to a source column index and is built by getColumns, where each
     * source column maps to its own position.
     */
    private int[] columnMap;

    /**
     * Output position of an added column, or -1 when the current mode does not add it, so no real
     * column index ever matches it in getTypedValue.
     */
    private int activeIndex;

    private int startIndex;

    private int endIndex;

    private int operationIndex;

    private int versionIndex;

    /**
     * Source index of the primary key column, resolved once in the constructor, or -1 when no
     * column matches.
     */
    private int keyIndex;

    private boolean withVersion;

    private boolean keyMode;

    private boolean operationMode;

    private String versionValue;

    /**
     * Creates a decorator for the given <code>DataCursor</code>.
     * 
     * @param source the <code>DataCursor</code> to be decorated
     * @param withVersion adds the operation and version columns
     * @throws Exception in case of errors
     */
    public SyncColumnResultSet(DataCursor source, boolean withVersion, String primaryKeyResultColumnName, boolean caseSensitiveColumnSearch, boolean keyMode, boolean operationMode) throws Exception
    {
        this.keyMode = false;
        this.source = source;
        this.activeIndex = -1;
        this.startIndex = -1;
        this.endIndex = -1;
        this.operationIndex = -1;
        this.versionIndex = -1;
        this.keyIndex = -1;
        this.withVersion = withVersion;
        this.keyMode = keyMode;
        this.operationMode = operationMode;
        
        // The key column is found by its label, or by its name where it has no label, and case is
        // compared only if caseSensitiveColumnSearch is true.
        keyIndex = indexOfColumn(this.source.getColumns(), primaryKeyResultColumnName, caseSensitiveColumnSearch);
    }

    @Override
    public boolean next() throws Exception
    {
        return source.next();
    }

    @Override
    public boolean previous() throws Exception
    {
        return source.previous();
    }

    @Override
    public boolean move(int direction) throws Exception
    {
        return source.move(direction);
    }

    @Override
    public void reset() throws Exception
    {
        source.reset();
        // Clearing the cache makes getColumns rebuild the widened list, and the added-column
        // indices with it, on its next call.
        columns = null;
    }

    @Override
    public Column[] getColumns() throws Exception
    {
        if (columns == null)
        {
            Column[] sourceColumns = source.getColumns();
            Column[] outputColumns = null;
            int outputColumnsLength = 0;
            int columnMapLength = 0;
            
            // For a source of 4 columns, operation mode and the default case both give 7 slots,
            // and withVersion without key or operation mode gives 9; operation mode combined with
            // key mode fills its 7 slots with active, start and end.
            if (operationMode)
            {
                outputColumnsLength = sourceColumns.length + 3;
                columnMapLength = sourceColumns.length + 3;
            }
            else if (withVersion && !keyMode)
            {
                outputColumnsLength = sourceColumns.length + 5;
                columnMapLength = sourceColumns.length + 5;
            }   
            else
            {
                outputColumnsLength = sourceColumns.length + 3;
                columnMapLength = sourceColumns.length + 3;
            }
            
            outputColumns = new Column[outputColumnsLength];
            columnMap = new int[columnMapLength];

            int counter = 0;
            // counter rises once per pass, so it always equals i: each source column keeps its
            // position, and columnMap is the identity for the source part.
            for (int i = 0; i < sourceColumns.length; i++)
            {
                // A calculated source column is replaced by a new TemplateEntry that copies only
                // its name, type, subtype, length, precision and scale; other columns are reused
                // as they are.
                if (sourceColumns[i].isCalculated() == true)
                {
                    outputColumns[i] = new TemplateEntry(counter, "", "", "", "", sourceColumns[i].getName(), sourceColumns[i].getName(), sourceColumns[i].getType(), sourceColumns[i].getSubType(), sourceColumns[i].getLength(), sourceColumns[i].getPrecision(), sourceColumns[i].getScale(), false, false, false, false, false, false, false, null, null, null);
                    columnMap[i] = counter++;
                }
                else
                {
                    outputColumns[counter] = sourceColumns[counter];
                    columnMap[i] = counter++;
                }
            }
            

            ColumnInfo activeColumn;
            ColumnInfo startColumn;
            ColumnInfo endColumn;
            ColumnInfo operationColumn;
            ColumnInfo versionColumn;
            
            // With 4 source columns this puts active at 4, start at 5 and end at 6; it also covers
            // operation mode combined with key mode, where no operation or version column is
            // added.
            if (!operationMode || keyMode)
            {
            activeColumn = new TemplateEntry(counter, "", "", "", "", "_cdatasync_active", "_cdatasync_active", Types.BOOLEAN, 0, 2, 0, 0, false, false, false, true, false, false, false, null, null, null);
            startColumn = new TemplateEntry(counter + 1, "", "", "", "", "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
            endColumn = new TemplateEntry(counter + 2, "", "", "", "", "_cdatasync_end", "_cdatasync_end", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
            
            outputColumns[counter] = activeColumn;
            activeIndex = counter;
            columnMap[activeIndex] = counter;
            outputColumns[counter + 1] = startColumn;
            startIndex = counter + 1;
            columnMap[startIndex] = counter + 1;
            outputColumns[counter + 2] = endColumn;
            endIndex = counter + 2;
            columnMap[endIndex] = counter + 2;

            columns = outputColumns;
            }
            else if (operationMode && !keyMode)
            {
                operationColumn = new TemplateEntry(counter, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
                versionColumn = new TemplateEntry(counter + 1, "", "", "", "", "_cdatasync_version", "_cdatasync_version", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
                startColumn = new TemplateEntry(counter + 2, "", "", "", "", "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false, true, false, false, false, null, null, null);
                
                outputColumns[counter] = operationColumn;
                operationIndex = counter;
                columnMap[operationIndex] = counter;
                outputColumns[counter + 1] = versionColumn;
                versionIndex = counter + 1;
                columnMap[versionIndex] = counter + 1;
                outputColumns[counter + 2] = startColumn;
                startIndex = counter + 2;
                columnMap[startIndex] = counter + 2;

                
                columns = outputColumns;
            }
            

            // Reached only after the first branch ran, so the operation and version columns take
            // the two extra slots after end, 7 and 8 for a 4-column source.
            if (withVersion && !keyMode && !operationMode)
            {
                operationColumn = new TemplateEntry(counter + 3, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
                versionColumn = new TemplateEntry(counter + 4, "", "", "", "", "_cdatasync_version", "_cdatasync_version", Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null);
                
                outputColumns[counter + 3] = operationColumn;
                operationIndex = counter + 3;
                columnMap[operationIndex] = counter + 3;
                outputColumns[counter + 4] = versionColumn;
                versionIndex = counter + 4;
                columnMap[versionIndex] = counter + 4;
                
                columns = outputColumns;
            }
        }
        return columns;
    }

    @Override
    public Object getValue(int column) throws Exception
    {
        // Reads the cached columns array, so getColumns must already have been called.
        return getTypedValue(column, columns[column].getType());
    }

    @Override
    public Object getTypedValue(int column, int sqlType) throws Exception
    {
        // In key mode the start column returns the source's primary key value, converted to the
        // requested type, instead of a time stamp.
        if (keyMode)
        {
            if (column == activeIndex)
            {
                return true;
            }
            else if (column == startIndex)
            {
                return source.getTypedValue(keyIndex, sqlType);
            }
            if (column == endIndex)
            {
                return null;
            }

            return source.getTypedValue(columnMap[column], sqlType);
        }
        
        if (column == activeIndex)
        {
            return true;
        }
        else if (column == startIndex)
        {
            // A new time stamp is taken on every call, so repeated reads of one row can return
            // different values.
            return new java.sql.Timestamp(System.currentTimeMillis());
        }
        else if (column == endIndex)
        {
            return null;
        }
        else if (column == operationIndex)
        {
            // Every row is reported with the operation code I.
            return "I";
        }
        else if (column == versionIndex)
        {
            return versionValue;
        }

        // Source columns go through columnMap, which is the identity for the source part.
        return source.getTypedValue(columnMap[column], sqlType);
    }

    @Override
    public int getColumnCount()
    {
        // Returns 0 until getColumns has built the list, and again after reset.
        if (columns != null)
            return columns.length;
        else
            return 0;
    }
    
    @Override
    public int getRowCount() throws Exception
    {
        return source.getRowCount();
    }
    
    /**
     * Passes the given listener on to the decorated cursor.
     * @param listener
     */
    @Override
    public void setListener(ResultListener listener)
    {
        source.setListener(listener);
    }

    /**
     * Compares source to destination. Case is ignored only if caseSensitive is false.
     * @param source
     * @param destination
     * @param caseSensitive
     * @return true if given Strings are equal.
     */
    public static boolean equalsOptionalCase(String source, String destination, boolean caseSensitive)
    {
        if (caseSensitive)
        {
            // When case is compared, two nulls count as equal and a null never equals a non-null
            // string.
            return (source == null ? destination == null: source.equals(destination));
        }

        return StringUtil.equalsIgnoreCase(source, destination);
    }
    
    /**
     * Searches the given columns for a column with the given name. Case is ignored only if caseSensitive is false.
     * @param columns
     * @param primaryKeyResultColumnName
     * @param caseSensitive
     * @return index of matching column or -1 if none found.
     */
    public static int indexOfColumn(Column[] columns, String primaryKeyResultColumnName, boolean caseSensitive)
    {
        // index counts every column, so the result is the position in the array, and the first
        // match wins.
        int index = 0;
        for (Column column : columns)
        {
            
            String label = column.getLabel();
            // When a column has a label, only the label is compared and the name is not checked.
            if (label != null)
            {
                if (equalsOptionalCase(primaryKeyResultColumnName, label, caseSensitive)) return index;
            }
            else if (equalsOptionalCase(primaryKeyResultColumnName, column.getName(), caseSensitive)) return index;
            index++;
        }
        
        return -1;
    }
}
