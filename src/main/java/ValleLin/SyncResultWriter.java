/*
 * Declares the callbacks through which a sync result is written, so that one producer can drive
 * writers for different output formats. A field can be written by position with writeField, or by
 * name together with a common data type code through writeNamedField and writeTypedField, while
 * the row-level calls take a row index.
 */
package ValleLin;

/**
 * Receives the output of a sync result independently of the output format.
 */
public interface SyncResultWriter
{
    
    public void writeField(int i, String text);

    public void writeNamedField(String fieldName, int commonDataTypeCode, String text);
    
    public void writeLabel(int labelRowIndex, String labelValue);
    
    public void beginRow(int rowIndex);
    
    public void writeComment(int rowIndex, String comment);
    
    public void writeProperty(String name, String value);
    
    public void writeAttribute(int rowIndex, String attributeName, String attributeValue);
    
    public void writeFlags(String name, boolean[] flags);
    
    public void writeColumnDefinition(String label, String name, String dataType, String length, String id, boolean isNullable);
   
    public void writeBinaryPart(byte[] binaryData, String location, String checksum, String mimeType, boolean[] operations);

    public void writeText(String text);

    public void closeGroup(int rowIndex);
    
    public void writeTypedField(String name, int commonDataTypeCode, String text);
    
    /**
     * The block's length is passed as a long, while its start index is an int.
     */
    public void writeBlock(int startIndex, long length, int commonDataTypeCode, byte[] block);
}
