/*
 * Declares the receiver for a result stream's parts, from the row count and column descriptions
 * through properties and row ranges to raw rows, rowsets and blocks.
 */
package ValleLin;

/**
 * Receives the parts of a result stream.
 *
 */
public interface StreamWriter {
	
	/**
	 * @param count The total number of rows.
	 */
	public void writeCount(int count);

	public void writeColumnName(int index, String name);

	public void writeFlags(int count, int n, boolean datatype[]);

	public void writeProperty(String name, String value);

	public void writeColumn(int index, String name, String type);

	public void writeColumnInfo(int itemHandle, String baseItemFormName, String matchName, long numericPrecision, String unsigned, String nullable, String queryable);

	public void writeRowRange(int data, long flags, long firstRow, int permissions);

	/**
	 * Takes a row as raw bytes together with its schema, table and database names and a flag
	 * array.
	 */
	public void writeRow(byte[] binaryData, String schemaName, String tableName, String databaseName, boolean[] guiClassFlags);

	public void writeName(String name);

	public void writeRowset(int rowset);

	public void writeBlock(int data, long arg1, int arg2, byte[] arg3);
}
