/*
 * Declares the calls a consumer of row or table data receives: a count with a name, column
 * descriptions, indexed values and text, names, raw rows, binary values and an end call.
 */
package ValleLin;

/**
 * Common API for classes that can process row/table data.
 *
 */
public interface RowSink {

    //----------------------
    // Public API
    //----------------------

	public abstract void writeCount(int count, String name);

    public abstract void writeColumn(String name, int type, String typeName);
    
	public abstract void writeValue(int index, String value);
	
	public abstract void writeText(int index, String text);
	
	public abstract void writeName(String name);

	public abstract void writeRow(byte[] data, String schemaName, String tableName, String databaseName, boolean[] flags);

	public abstract void end();

	public abstract void writeBytes(byte[] binaryValue, boolean flag);
}
